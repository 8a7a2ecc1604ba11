/*
 * Builds and reads the command an app sends to set up a device: a command byte, then
 * length-prefixed SSID, password and server host, then a fixed two-byte port. Each field can be
 * given as raw bytes, or as a string (the port as an int). pack writes the fields in wire order.
 * parse fills them back from a received buffer by moving a single offset past each length prefix
 * and its field.
 */
package com.valrirex.protocol.udp.cmd.app;

import com.valrirex.protocol.common.NamedValue;
import com.valrirex.protocol.common.ParamValidator;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.udp.cmd.UAPPCommand;

import java.io.IOException;

/**
 * APP initial the device
 * Command  | SSID len | SSID | pass len  |  pass   | server len  | server |  port
 */
public class UCMD00_InitialDevice extends UAPPCommand {

    /**
     * Written as byte 0 of every packed frame; each constructor stores it in CMDByte.
     */
    public final static byte Command = 0x00;
    /**
     * Raw field bytes as they appear on the wire; SSID, password and host carry no terminator, so
     * their size is just the array length.
     */
    private byte[] ssid;
    private byte[] pass;
    private byte[] host;
    /**
     * Always handled as exactly two bytes: setPortInt produces two, parse reads two and pack
     * validates against two.
     */
    private byte[] port;

    public UCMD00_InitialDevice() {
        this.CMDByte = Command;
    }

    public UCMD00_InitialDevice(byte[] ssid, byte[] pass, byte[] host, byte[] port) {
        this.CMDByte = Command;
        setSsid(ssid);
        setPass(pass);
        setHost(host);
        setPort(port);
    }

    /**
     * Strings are converted with String.getBytes, the platform default charset, so for non-ASCII
     * text the byte counts written as length prefixes can exceed the character counts.
     */
    public UCMD00_InitialDevice(String ssid, String pass, String host, int port) {
        this.CMDByte = Command;
        setSsidString(ssid);
        setPassString(pass);
        setHostString(host);
        setPortInt(port);
    }

    public byte[] getSsid() {
        return ssid;
    }

    /**
     * Decodes with the default charset; the array must already be set, since new String on a null
     * array throws NullPointerException.
     */
    public String getSsidString(){
        return new String(ssid);
    }

    public void setSsid(byte[] ssid) {
        this.ssid = ssid;
    }

    public void setSsidString(String ssid){
        this.ssid = ssid.getBytes();
    }

    public byte[] getPass() {
        return pass;
    }

    public String getPassString(){
        return new String(pass);
    }

    public void setPass(byte[] pass) {
        this.pass = pass;
    }

    public void setPassString(String pass){
        this.pass = pass.getBytes();
    }

    public byte[] getHost() {
        return host;
    }

    public String getHostString(){
        return new String(host);
    }

    public void setHost(byte[] host) {
        this.host = host;
    }

    public void setHostString(String host){
        this.host = host.getBytes();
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

    /**
     * Encodes through Utils.writeInt with width 2, the same fixed width that parse slices out and
     * getPortInt reads back.
     */
    public void setPortInt(int port){
        this.port = Utils.writeInt(port,2);
    }

    @Override
    public final UAPPCommand parse(byte[] bytes) throws CommandException{
        // Six bytes is the shortest possible frame: a command byte, three length prefixes of zero
        // and two port bytes.
        if(bytes == null || bytes.length < 6){
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR,
                    ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        }
        // The command byte is copied from the buffer as received and is not compared with Command.
        this.CMDByte = bytes[0];
        int len = Utils.readByte(bytes[1]);
        // Each length check keeps at least one byte after the field for the next prefix; in a
        // 10-byte buffer an SSID length of 7 passes (7 <= 10-3) while 8 is rejected.
        if(len > (bytes.length - 2 - 1)){
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR,
                    ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        }
        this.setSsid(Utils.subData(bytes, 2, len));

        // seek is the next unread offset; for SSID "ab", password "c" and host "h", the layout is
        // SSID at 2-3, password length at 4, password at 5, host length at 6, host at 7 and port
        // at 8-9, ten bytes in all.
        int seek = 2 + getSsid().length;
        len = Utils.readByte(bytes[seek]);
        seek += 1;
        if(len > (bytes.length - seek - 1)){
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR,
                    ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        }
        this.setPass(Utils.subData(bytes, seek, len));

        seek += getPass().length;
        len = Utils.readByte(bytes[seek]);
        seek += 1;
        if(len > (bytes.length - seek - 1)){
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR,
                    ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        }
        this.setHost(Utils.subData(bytes, seek, len));

        seek += getHost().length;
        // The port needs two bytes left; any bytes after the port are ignored.
        if(2 > (bytes.length - seek)){
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR,
                    ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        }
        this.setPort(Utils.subData(bytes,seek,2));

        return this;
    }

    @Override
    public final byte[] pack() throws IOException, CommandException {
        // All four fields must be non-null, while empty arrays are accepted and packed as
        // zero-length fields.
        if(getSsid() == null || getPass() == null || getHost() == null || getPort() == null){
            throw new CommandException(ErrorCode.CODE_PRAMETER_ERROR,
                    ErrorCode.getErrMsg(ErrorCode.CODE_PRAMETER_ERROR));
        }

        ParamValidator.validate(new NamedValue<>("port", getPort(), 2));

        // Frame size is the command byte, three one-byte length prefixes and the field bytes; each
        // prefix is the field's array length cast to a byte.
        int packLen = 1 + 1 + getSsid().length + 1 + getPass().length + 1 + getHost().length + getPort().length;
        byte[] pack = new byte[packLen];
        pack[0] = this.CMDByte;
        pack[1] = (byte) getSsid().length;
        System.arraycopy(getSsid(),0, pack,2,getSsid().length);
        int seek = 2 + getSsid().length;
        pack[seek] = (byte) getPass().length;
        seek += 1;
        System.arraycopy(getPass(),0, pack, seek, getPass().length);
        seek += getPass().length;
        pack[seek] = (byte) getHost().length;
        seek += 1;
        System.arraycopy(getHost(),0, pack, seek, getHost().length);
        seek += getHost().length;
        System.arraycopy(getPort(),0, pack, seek, getPort().length);

        return pack;
    }

    private void validateFields() throws CommandException {
        if(getSsid() == null || getPass() == null || getHost() == null || getPort() == null){
            throw new CommandException(ErrorCode.CODE_PRAMETER_ERROR,
                    ErrorCode.getErrMsg(ErrorCode.CODE_PRAMETER_ERROR));
        }

        ParamValidator.validate(new NamedValue<>("port", getPort(), 2));
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        // Each unset field prints as null instead of throwing, and the password appears in the
        // output as it is.
        s.append("ssid:").append(ssid == null ? null : getSsidString()).append(" ");
        s.append("pass:").append(pass == null ? null : getPassString()).append(" ");
        s.append("host:").append(host == null ? null : getHostString()).append(" ");
        s.append("port:").append(port == null ? null : getPortInt());
        return s.toString();
    }

}
