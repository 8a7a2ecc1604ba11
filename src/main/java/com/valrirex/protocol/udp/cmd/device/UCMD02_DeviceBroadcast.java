/*
 * Packs and parses the fixed seven-byte broadcast a device sends with its address: command byte
 * 0x02, a four-byte IP address, then a two-byte port. The host and port are stored as raw bytes.
 * They can also be set or read as a string and an int through Utils.writeIP/readIP and
 * Utils.writeInt/readInt. pack checks both sizes with ParamValidator before copying the fields in
 * order, and parse reads them back from fixed offsets.
 */
package com.valrirex.protocol.udp.cmd.device;

import com.valrirex.protocol.common.NamedValue;
import com.valrirex.protocol.common.ParamValidator;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.udp.cmd.UDeviceCommand;

import java.io.IOException;

/**
 * DEVICE Broadcast
 * Command  | ip | port
 * 0x02       $ip  $port
 */

public class UCMD02_DeviceBroadcast extends UDeviceCommand {

    public final static byte Command = 0x02;
    /**
     * Address bytes as given or as produced by Utils.writeIP; pack validates them against a size
     * of four.
     */
    private byte[] host;
    private byte[] port;


    public UCMD02_DeviceBroadcast() {
        this.CMDByte = Command;
    }

    public UCMD02_DeviceBroadcast(byte[] ip, byte[] port) {
        this.CMDByte = Command;
        setHost(ip);
        setPort(port);
    }

    public UCMD02_DeviceBroadcast(String ip, int port) {
        this.CMDByte = Command;
        setHostString(ip);
        setPortInt(port);
    }

    public byte[] getHost() {
        return host;
    }

    public String getHostString(){
        return Utils.readIP(host);
    }

    public void setHost(byte[] ip) {
        this.host = ip;
    }

    public void setHostString(String ip){
        this.host = Utils.writeIP(ip);
    }

    public byte[] getPort() {
        return port;
    }

    public int getPortInt(){
        return Utils.readInt(port);
    }

    public void setPort(byte[] port) {
        this.port = port;
    }

    public void setPortInt(int port){
        // Two bytes from Utils.writeInt, the width that parse reads back and pack validates.
        this.port = Utils.writeInt(port,2);
    }

    @Override
    public final byte[] pack() throws IOException, CommandException {
        byte[] ip = getHost();
        byte[] port = getPort();

        ParamValidator.validate(new NamedValue<>("ip",ip, 4));
        ParamValidator.validate(new NamedValue<>("port", port, 2));

        // With a four-byte host and a two-byte port this is 1 + 4 + 2 = 7; the command goes at
        // byte 0, the address at 1-4 and the port at 5-6.
        int packLen = 1 + getHost().length + getPort().length;
        byte[] pack = new byte[packLen];
        pack[0] = this.CMDByte;
        System.arraycopy(getHost(),0, pack, 1, getHost().length);
        int seek = 1 + getHost().length;
        System.arraycopy(getPort(),0, pack,seek,getPort().length);

        return pack;
    }

    @Override
    public final UDeviceCommand parse(byte[] bytes) throws CommandException {
        // Seven bytes is the full frame, so the fixed offsets below stay in bounds; longer buffers
        // are accepted, and anything after byte 6 is ignored.
        if(bytes == null || bytes.length < 7){
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR,
                    ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        }

        // The command byte is stored as received, without comparing it with Command.
        this.CMDByte = bytes[0];
        this.setHost(Utils.subData(bytes,1,4));
        // seek is 5 here, because the address slice is always four bytes long.
        int seek = 1 + this.getHost().length;
        this.setPort(Utils.subData(bytes,seek,2));

        return this;
    }

    private static void validateIpPort(byte[] ip,byte[] port) throws CommandException {
        ParamValidator.validate(new NamedValue<>("ip",ip, 4));
        ParamValidator.validate(new NamedValue<>("port", port, 2));
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("host:").append(getHostString()).append(" ");
        s.append("port:").append(getPortInt());
        return s.toString();
    }
}
