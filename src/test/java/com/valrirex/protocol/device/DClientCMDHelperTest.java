package com.valrirex.protocol.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.device.cmd.CommandCodec;
import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.device.cmd.client.DCMD02_DeviceUpState;
import com.valrirex.protocol.device.cmd.server.DCMD00_ServerStartConnect;
import com.valrirex.protocol.device.cmd.server.DCMD09_ServerControlDeviceCommand;
import com.valrirex.protocol.device.cmd.server.DCMDFF_ServerHeartbeatCommand;
import com.valrirex.protocol.exception.CommandException;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DClientCMDHelperTest {

    static final byte[] SN = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07 };

    static List<DCommand> parse(byte[] stream) {
        final List<DCommand> got = new ArrayList<DCommand>();
        DClientCMDHelper helper = new DClientCMDHelper();
        helper.setCommandListener(new DClientCMDHelper.CommandListener() {
            public void onReceiveCommand(DCommand command) {
                got.add(command);
            }
        });
        try {
            helper.parseCMD(new ByteArrayInputStream(stream));
        } catch (Exception endOfStream) {
        }
        return got;
    }

    @Test
    public void sentCommandParsesBackWithItsFields() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DClientCMDHelper().sendCMD(out, new DCMD02_DeviceUpState(SN, new byte[] { 1, 0x20 }));
        List<DCommand> got = parse(out.toByteArray());
        assertEquals(1, got.size());
        DCMD02_DeviceUpState cmd = (DCMD02_DeviceUpState) got.get(0);
        assertArrayEquals(SN, cmd.getSn());
        assertArrayEquals(new byte[] { 1, 0x20 }, cmd.getState());
    }

    /** After DCMD00 its key checks the frames that follow; a frame with any other checksum is dropped. */
    @Test
    public void keyFromStartConnectChecksLaterFrames() throws Exception {
        CommandCodec codec = new CommandCodec();
        byte[] key = { 9, 8, 7, 6 };
        byte[] serial = { 1, 0 };
        byte[] start = codec.encodeCommand(new DCMD00_ServerStartConnect(key), serial, new byte[4]);
        byte[] control = codec.encodeCommand(new DCMD09_ServerControlDeviceCommand(SN, new byte[] { 1 }), serial, key);
        byte[] oldKey = codec.encodeCommand(new DCMDFF_ServerHeartbeatCommand(), serial, new byte[4]);
        byte[] corrupt = codec.encodeCommand(new DCMDFF_ServerHeartbeatCommand(), serial, key);
        corrupt[6]++;
        List<DCommand> got = parse(Utils.appendData(Utils.appendData(start, control), Utils.appendData(oldKey, corrupt)));
        assertEquals(2, got.size());
        assertArrayEquals(key, ((DCMD00_ServerStartConnect) got.get(0)).getKey());
        assertArrayEquals(SN, ((DCMD09_ServerControlDeviceCommand) got.get(1)).getSn());
    }

    /** A ten-byte frame has a header and no command byte: a protocol error, not an index fault. */
    @Test(expected = CommandException.class)
    public void frameWithoutCommandByteIsACommandError() throws Exception {
        new CommandCodec().parseCommand(Utils.appendData(ProtocolConstants.HEADER, new byte[8]));
    }
}
