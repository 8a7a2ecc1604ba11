/*
 * A Netty TCP client. The constructor prepares a Bootstrap whose pipeline cuts incoming bytes into
 * length-framed packets and passes them to NettyClientHandler, together with a ClientCMDHelper.
 * The socket registers itself as that helper's command listener and forwards device parsing,
 * commands, connects and disconnects to an outer SocketChangeListener, printing rather than
 * propagating most of that listener's exceptions. The ctx field is set only when onConnect or
 * onDisconnect runs; until then isConnected is false, disconnect does nothing and send fails on
 * the null context.
 */
package com.valrirex.protocol.common.netty;

import com.valrirex.protocol.app.ClientCMDHelper;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.handler.PacketParser;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.io.IOException;
import java.nio.ByteOrder;

public class NettySocket implements SocketChangeListener{
	private String host;
	private int port;
	private EventLoopGroup workerGroup;
	private SocketChangeListener listener;
	private ClientCMDHelper helper;
	private Bootstrap bootstrap;
	private ChannelHandlerContext ctx;

	/**
	 * The listener may be null; each callback then does nothing, or returns null for parseDevice.
	 */
	public NettySocket(String host, int port, SocketChangeListener listener){
		this.workerGroup = new NioEventLoopGroup();
		this.host = host;
		this.port = port;
		this.listener = listener;
		this.helper = new ClientCMDHelper();
		this.helper.setCommandListener(this);

		bootstrap = new Bootstrap();

		bootstrap.group(this.workerGroup);
		bootstrap.channel(NioSocketChannel.class);
		bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
		bootstrap.option(ChannelOption.TCP_NODELAY, true);
		bootstrap.handler(new ChannelInitializer<SocketChannel>() {

			@Override
			protected void initChannel(SocketChannel ch) throws Exception {
				final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
				// The limit is read each time a channel is set up, so a change to
				// PacketParser.maxPacketLength affects later connections only.
				final int maxFrameLength = PacketParser.maxPacketLength;
				final int lengthFieldOffset = 3;
				final int lengthFieldLength = 4;
				// The length field counts the 7-byte header (offset 3 plus 4 length bytes), the
				// same layout IntLengthParser reads. For example, a field value of 20 gives a
				// frame of 3 + 4 + 20 - 7 = 20 bytes.
				final int lengthAdjustment = -7;
				final int initialBytesToStrip = 0;
				// With failFast, Netty raises TooLongFrameException as soon as it reads a length
				// above the limit, instead of first skipping that many bytes.
				final boolean failFast = true;
				ch.pipeline()
						.addLast(new LengthFieldBasedFrameDecoder(byteOrder, maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip, failFast))
						.addLast(new NettyClientHandler(NettySocket.this, NettySocket.this.helper));
			}
		});
	}

	public void setSocketChangeListener(SocketChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public CommonDevice parseDevice(String sn, int type, String state) {
		return listener != null ? listener.parseDevice(sn, type, state) : null;
	}

	@Override
	public void onReceiveCommand(ServerCommand command) {
		if(listener != null){
			try {
				listener.onReceiveCommand(command);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDisconnect(ChannelHandlerContext ctx) {
		this.ctx = ctx;
		if(listener != null){
			try {
				listener.onDisconnect(ctx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConnect(ChannelHandlerContext ctx) {
		this.ctx = ctx;
		if(listener != null){
			try {
				listener.onConnect(ctx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With block set, the call waits for the connection and returns false on failure. Without it,
	 * the call always returns true, and a failure that was not a cancel is reported through
	 * listener.onDisconnect with the last stored ctx, which is null if no connection was made
	 * before.
	 */
	public boolean connect(boolean block){
		ChannelFuture cf;
		if(block){
			try {
				cf = bootstrap.connect(host, port).sync();
				cf.channel();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}else{
			cf = bootstrap.connect(host, port);
			cf.addListener(new ChannelFutureListener() {

				@Override
				public void operationComplete(ChannelFuture future) throws Exception {
					if((!future.isSuccess() && !future.isCancelled()) && (listener != null)){
						listener.onDisconnect(ctx);
					}
				}
			});
		}
		return true;
	}

	/**
	 * This does nothing if no context has been stored yet.
	 */
	public void disconnect(){
		if(this.ctx != null){
			// waits for the close, so a connect() right after sees the link down (it could still look up and be skipped)
			this.ctx.close().awaitUninterruptibly();
		}
	}

	public boolean isConnected(){
		if (this.ctx != null) {
			return this.ctx.channel().isActive();
		}
		return false;
	}

	public void shutdown(){
		// This releases the event loop threads created in the constructor; shutdownGracefully
		// returns at once instead of waiting for them to stop.
		workerGroup.shutdownGracefully();
	}

	/**
	 * The helper encodes the command. writeAndFlush is asynchronous, so a write failure is not
	 * reported by this method.
	 */
	public void send(ClientCommand command) throws IOException{
		byte[] data = helper.getCommandBytes(command);
		ctx.writeAndFlush(Unpooled.wrappedBuffer(data));
	}
}
