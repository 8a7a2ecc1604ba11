// Stand-in for the app's cloud server (iot-server.example, TCP port 257): see the class comment.
package com.norsavan.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrirex.protocol.app.cmd.CommandCodec;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.common.handler.PacketParser;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the app's cloud server (iot-server.example, TCP port 257), which cannot be had
 * here. It listens on this machine only, splits frames as NettySocket does (little-endian length
 * at offset 3 counting the whole frame), checks and builds them with the app's CommandCodec
 * (Md5Checksum, GZIP of the JSON body) and numbers the frames it sends to each connection with a
 * serial of its own, which the app echoes. Users, devices and timers are kept in memory
 * (CloudStore), seeded from stubs/server-seed.json. Console: "state DEVID HEX" sets a device's
 * state as the device would report it and pushes it, "list" prints the devices, "quit" stops.
 */
public class CloudServer {
    public static final int PORT = 257;
    public static final String SEED = "stubs/server-seed.json";

    final Gson gson = new Gson();
    final CloudStore store;
    final List<Session> sessions = new ArrayList<>();
    private EventLoopGroup group;
    private Channel server;

    public CloudServer(Reader seed) {
        store = new CloudStore(this, seed);
    }

    /** One app connection: its logged-in user and the serial of the frames sent to it. */
    static final class Session {
        final Channel channel;
        CloudStore.User user;
        short serial;

        Session(Channel channel) {
            this.channel = channel;
        }
    }

    public void start(int port) throws InterruptedException {
        group = new NioEventLoopGroup();
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(ByteOrder.LITTLE_ENDIAN,
                                PacketParser.maxPacketLength, 3, 4, -7, 0, true), new Handler());
                    }
                }).bind(InetAddress.getLoopbackAddress(), port).sync().channel();
    }

    public void stop() {
        if (server != null) {
            server.close().syncUninterruptibly();
            group.shutdownGracefully().syncUninterruptibly();
        }
    }

    /**
     * A device reports a new state (hex), e.g. a door sensor opening: stored and pushed as 0x09
     * to every app logged in as its owner.
     */
    public synchronized boolean setDeviceState(String devid, String hex) {
        return store.report(devid, hex);
    }

    /** A device goes on or off line: stored and pushed as 0x09 to every app of its owner. */
    public synchronized boolean setDeviceOnline(String devid, boolean online) {
        return store.online(devid, online);
    }

    /** The verification code "mailed" (printed) for a forgotten-password request, by its uuid. */
    public synchronized String mailedCode(String uuid) {
        return store.codeOf(uuid);
    }

    private final class Handler extends SimpleChannelInboundHandler<ByteBuf> {
        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            synchronized (CloudServer.this) {
                sessions.add(new Session(ctx.channel()));
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            synchronized (CloudServer.this) {
                sessions.remove(find(ctx.channel()));
            }
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) throws Exception {
            byte[] packet = ByteBufUtil.getBytes(msg);
            if (!CommandCodec.getInstance().isValidPacket(packet)) {
                System.out.println("[server] dropped an invalid packet from " + ctx.channel().remoteAddress());
                return;
            }
            JsonObject body = packet.length > 14
                    ? JsonParser.parseString(new String(Utils.unGZip(Utils.subData(packet, 14, packet.length - 14)),
                    StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
            synchronized (CloudServer.this) {
                store.handle(find(ctx.channel()), packet[13] & 0xFF, body);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            System.out.println("[server] " + cause);
            ctx.close();
        }
    }

    private Session find(Channel channel) {
        for (Session s : sessions) {
            if (s.channel == channel) return s;
        }
        return null;
    }

    /** Sends one frame with the session's next serial and body (null for none) as JSON. */
    void send(Session s, int code, Object body) {
        try {
            s.channel.writeAndFlush(Unpooled.wrappedBuffer(CommandCodec.getInstance().encode((byte) code, ++s.serial,
                    body == null ? null : gson.toJson(body))));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends to every connection logged in as user. */
    void push(CloudStore.User user, int code, Object body) {
        for (Session s : sessions) {
            if (s.user == user) send(s, code, body);
        }
    }

    public static void main(String[] args) throws Exception {
        CloudServer cs;
        try (Reader r = new FileReader(args.length > 0 ? args[0] : SEED, StandardCharsets.UTF_8)) {
            cs = new CloudServer(r);
        }
        cs.start(PORT);
        System.out.println("[server] stand-in cloud server on 127.0.0.1:" + PORT
                + "; commands: state <devid> <hex> | list | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] w = line.trim().split("\\s+");
            if (w[0].equals("list")) {
                synchronized (cs) {
                    cs.store.print();
                }
            } else if (w[0].equals("state") && w.length == 3) {
                System.out.println(cs.setDeviceState(w[1], w[2]) ? "[server] state stored and pushed" : "[server] no such device");
            } else if (!w[0].isEmpty()) {
                System.out.println("[server] commands: state <devid> <hex> | list | quit");
            }
        }
        // Without a console (stdin at its end) the server runs until it is stopped.
        if (line == null) cs.server.closeFuture().sync();
        cs.stop();
    }
}
