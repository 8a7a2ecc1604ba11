package com.valrirex.protocol.app;

import static org.junit.Assert.*;

import com.norsavan.stub.server.CloudServer;
import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.helper.ErrorHelper.ErrorCode;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.PowerSocket;
import com.norsavan.yuein.model.Switcher;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.*;
import com.valrirex.protocol.app.cmd.server.*;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.netty.NettySocket;
import com.valrirex.protocol.common.netty.SocketChangeListener;

import io.netty.channel.ChannelHandlerContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The app's NettySocket, ClientCMDHelper and client commands against the stand-in cloud server,
 * reached as iot-server.example through the hosts file; devices are built by SessionManager.
 */
public class ServerSessionTest {
    private static final String LIGHT = "02a1b2c3d40001";
    private static CloudServer server;
    private final BlockingQueue<ServerCommand> received = new LinkedBlockingQueue<>();
    private NettySocket socket;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        SessionManager.getInstance();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void connect() throws Exception {
        socket = new NettySocket("iot-server.example", CloudServer.PORT, new SocketChangeListener() {
            @Override
            public void onConnect(ChannelHandlerContext ctx) {
                send(new CMD00_ConnectRequet());
            }

            @Override
            public void onDisconnect(ChannelHandlerContext ctx) {
            }

            @Override
            public void onReceiveCommand(ServerCommand cmd) {
                received.add(cmd);
            }

            @Override
            public CommonDevice parseDevice(String sn, int type, String state) {
                return SessionManager.getInstance().parseDevice(sn, type, state);
            }
        });
        assertTrue(socket.connect(true));
        await(0x01);
    }

    @After
    public void disconnect() {
        socket.disconnect();
        socket.shutdown();
    }

    private void send(ClientCommand cmd) {
        try {
            socket.send(cmd);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The next received command with this code; others (pushes) are passed over. */
    @SuppressWarnings("unchecked")
    private <T extends ServerCommand> T await(int code) throws InterruptedException {
        for (; ; ) {
            ServerCommand cmd = received.poll(5, TimeUnit.SECONDS);
            assertNotNull("no command 0x" + Integer.toHexString(code), cmd);
            if ((cmd.CMDByte & 0xFF) == code) return (T) cmd;
        }
    }

    private List<CommonDevice> login(String user, String pass) throws InterruptedException {
        send(new CMD02_Login(user, pass, CMD02_Login.getSystemOffset(), 0));
        assertEquals(user, this.<CMD03_ServerLoginRespond>await(0x03).getInfo().getName());
        send(new CMD04_GetAllDeviceList());
        return this.<CMD05_ServerRespondAllDeviceList>await(0x05).getDeviceList();
    }

    private static CommonDevice byId(List<CommonDevice> list, String id) {
        for (CommonDevice d : list) {
            if (d.getId().equals(id)) return d;
        }
        throw new AssertionError(id);
    }

    @Test
    public void logsInAndGetsEveryKindOfDevice() throws Exception {
        send(new CMD73_SetParameter(0, "en", "android", null, false, "1.0"));
        await(0x74);
        send(new CMD02_Login("demo", "wrong", 0, 0));
        CMDFF_ServerException error = await(0xFF);
        assertEquals(CMD02_Login.Command, error.getCMDCode());
        assertEquals(ErrorCode.PASS_ERROR, ErrorCode.valueOf(error.getCode()));

        List<CommonDevice> list = login("demo", "demo123");
        List<String> kinds = new ArrayList<>();
        for (CommonDevice d : list) kinds.add(d.getClass().getSimpleName());
        assertEquals(Arrays.asList("Switcher", "Switcher", "Switcher", "TwoStateDevice", "TwoStateDevice", "AirControl",
                "TwoStateDevice", "CODevice", "CODevice", "CODevice", "RGBLight", "Curtain", "PowerSocket", "Switcher"), kinds);
        assertEquals(60, ((PowerSocket) list.get(12)).getRealPower());
    }

    @Test
    public void controlsAndRenamesADevice() throws Exception {
        Switcher light = (Switcher) byId(login("demo", "demo123"), LIGHT);
        assertTrue(light.isOn());
        light.setOn(false);
        send(new CMD08_ControlDevice(light));
        assertFalse(((Switcher) this.<CMD09_ServerControlResult>await(0x09).getDevice()).isOn());
        send(new CMD12_ModifyDevice(LIGHT, "Hall", light.getPlace()));
        assertEquals("Hall", this.<CMD13_ServerModifyDeviceResult>await(0x13).getDevice().getName());

        send(new CMD04_GetAllDeviceList());
        Switcher stored = (Switcher) byId(this.<CMD05_ServerRespondAllDeviceList>await(0x05).getDeviceList(), LIGHT);
        assertFalse(stored.isOn());
        assertEquals("Hall", stored.getName());
    }

    @Test
    public void addsChangesQueriesAndDeletesATimer() throws Exception {
        Switcher target = ((Switcher) byId(login("demo", "demo123"), LIGHT)).deepCopy();
        boolean on = !target.isOn(); // the timer sets the state the light does not have now
        target.setOn(on);
        TimerTask task = new TimerTask();
        task.setEnabled(true);
        task.setHour(6);
        task.setDay(Arrays.asList(false, true, true, true, true, true, false));
        send(new CMD18_AddTimerTask(task, target));
        await(0x19);
        TimerInfo timer = this.<CMD25_ServerQueryTimerResult>await(0x25).getTimerList().get(0);
        assertEquals(on, ((Switcher) timer.getCtrlinfo().getDevice()).isOn());

        timer.getSchedinfo().setHour(7);
        send(new CMD20_ModifyTimer(timer.getSchedinfo(), timer.getCtrlinfo()));
        await(0x21);
        await(0x25);
        send(new CMD24_QueryTimer(LIGHT));
        CMD25_ServerQueryTimerResult query = await(0x25);
        assertEquals(LIGHT, query.getDevid());
        assertEquals(7, query.getTimerList().get(0).getSchedinfo().getHour());

        send(new CMD22_DelTimer(timer.getSchedinfo().getId()));
        await(0x23);
        assertTrue(this.<CMD25_ServerQueryTimerResult>await(0x25).getTimerList().isEmpty());
    }

    @Test
    public void registersChangesAndResetsAPassword() throws Exception {
        send(new CMD0A_Register("newbie", "pw1", null, "newbie@example.com"));
        await(0x0B);
        send(new CMD0A_Register("newbie", "pw1", null, "other@example.com"));
        assertEquals(ErrorCode.USERNAME_EXIST.value(), this.<CMDFF_ServerException>await(0xFF).getCode());
        assertTrue(login("newbie", "pw1").isEmpty());

        send(new CMD58_ChangePwd("newbie", "pw2", "pw1"));
        await(0x59);
        // pw1 is the old password no more
        send(new CMD58_ChangePwd("newbie", "pw3", "pw1"));
        assertEquals(ErrorCode.PASSWORD_ERROR.value(), this.<CMDFF_ServerException>await(0xFF).getCode());

        send(new CMD62_ForgetPassWithVerifySetup1("newbie", "newbie@example.com", null));
        String uuid = this.<CMD63_ServerReturnValidateCode>await(0x63).getUuid();
        String code = server.mailedCode(uuid);
        send(new CMD71_VerifyCode(uuid, code));
        await(0x72);
        send(new CMD64_ForgetPassWithVerifySetup2("newbie", "newbie@example.com", null, "pw3", uuid, code));
        await(0x65);
        login("newbie", "pw3");
    }
}
