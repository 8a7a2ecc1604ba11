package com.valrirex.protocol.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.udp.cmd.UCommandFactory;
import com.valrirex.protocol.udp.cmd.app.UCMD00_InitialDevice;
import com.valrirex.protocol.udp.cmd.device.UCMD02_DeviceBroadcast;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UCommandHelperTest {

    static List<DCommand> listen(UCommandHelper helper) {
        final List<DCommand> got = new ArrayList<DCommand>();
        helper.setCommandListener(new UCommandHelper.CommandListener() {
            public void onReceiveCommand(DCommand cmd) {
                got.add(cmd);
            }
        });
        return got;
    }

    @Test
    public void initialDeviceRoundTrip() throws Exception {
        UCommandHelper helper = new UCommandHelper();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        helper.sendCMD(out, new UCMD00_InitialDevice("home-wifi", "secret", "iot-server.example", 8300));
        List<DCommand> got = listen(helper);
        try {
            helper.parseCMD(new ByteArrayInputStream(out.toByteArray()));
        } catch (IllegalStateException endOfStream) {
        }
        assertEquals(1, got.size());
        assertEquals("ssid:home-wifi pass:secret host:iot-server.example port:8300", got.get(0).toString());
    }

    @Test
    public void broadcastParsesIntoIpAndPort() throws Exception {
        UCommandHelper helper = new UCommandHelper();
        List<DCommand> got = listen(helper);
        helper.parseCMD(helper.getCommandBytes(new UCMD02_DeviceBroadcast("127.0.0.7", 50001)));
        UCMD02_DeviceBroadcast cmd = (UCMD02_DeviceBroadcast) got.get(0);
        assertEquals("127.0.0.7", cmd.getHostString());
        assertEquals(50001, cmd.getPortInt());
    }

    @Test
    public void frameTooShortForInitialDeviceIsParseError() {
        byte[] frame = new byte[13];
        System.arraycopy(ProtocolConstants.BYTE_HEADER_1, 0, frame, 0, 3);
        frame[3] = 13;
        try {
            new UCommandFactory().parseAppCommand(frame);
            fail();
        } catch (CommandException e) {
            assertEquals(ErrorCode.CODE_PARSE_ERROR, e.getCode());
        }
    }
}
