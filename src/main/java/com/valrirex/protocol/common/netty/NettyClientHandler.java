package com.valrirex.protocol.common.netty;

import com.valrirex.protocol.app.ClientCMDHelper;
import com.valrirex.protocol.log.Logger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * Last handler of NettySocket's pipeline: connection events go to the socket, and each whole
 * frame from the length decoder goes to the helper as one packet.
 */
public class NettyClientHandler extends ChannelInboundHandlerAdapter {
	private final NettySocket socket;
	private final ClientCMDHelper helper;

	public NettyClientHandler(NettySocket socket, ClientCMDHelper helper) {
		this.socket = socket;
		this.helper = helper;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) {
		socket.onConnect(ctx);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) {
		socket.onDisconnect(ctx);
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) {
		ByteBuf buf = (ByteBuf) msg;
		try {
			byte[] packet = new byte[buf.readableBytes()];
			buf.readBytes(packet);
			helper.onResolvedPacket(packet);
		} finally {
			buf.release();
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		Logger.logWithThrowable("[" + NettyClientHandler.class.getSimpleName() + "]" + cause.getMessage(), Logger.LEVEL_ERROR, cause);
		ctx.close();
	}
}
