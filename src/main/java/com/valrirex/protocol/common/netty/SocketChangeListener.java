/*
 * Adds connect and disconnect callbacks, each given the Netty channel context, to
 * ClientCMDHelper's command listener.
 */
package com.valrirex.protocol.common.netty;

import com.valrirex.protocol.app.ClientCMDHelper;

import io.netty.channel.ChannelHandlerContext;

public interface SocketChangeListener extends ClientCMDHelper.CommandListener{
	void onConnect(ChannelHandlerContext ctx);
	void onDisconnect(ChannelHandlerContext ctx);

}
