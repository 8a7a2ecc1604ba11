/*
 * Base type for every device command: it holds the protocol version, serial and checksum that
 * frame a command body, and leaves body encoding and decoding to subclasses. When parsing, the
 * codec calls decodeBody and then setParameter. When encoding, it assigns serial, calls encodeBody
 * and finally assigns checksum, so a subclass can read serial while encoding its body. The fields
 * are public and are written both directly by the codec and through the setters.
 */
package com.valrirex.protocol.device.cmd;

import com.valrirex.protocol.common.NamedValue;
import com.valrirex.protocol.common.ParamValidator;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * 命令父类
 * 
 */
public abstract class DCommand {

    /**
     * 命令字
     */
    public static final byte Command            = 0x00;

    /**
     * 协议版本
     */
    public byte              protocolVer        = 0x00;

    /**
     * 命令字
     */
    public byte              CMDByte            = 0x00;

    /**
     * 流水号
     */
    public byte[]            serial;

    /**
     * 校验码
     */
    public byte[]            checksum;

    public byte getProtocolVer() {
        return protocolVer;
    }

    public void setProtocolVer(byte protocolVer) {
        this.protocolVer = protocolVer;
    }

    /**
     * 设置参数
     * 
     * @param protocolVer 协议版本
     * @param serial 流水号（2字节）
     * @param chekcSum 校验码（4字节）
     * @return 当前实例（为方便连续调用方法而设置的返回值）
     * @throws CommandException
     *             参数异常
     */
    public DCommand setParameter(final byte protocolVer, final byte[] serial, final byte[] chekcSum)
                                                                                                      throws CommandException {
        // Both arrays are validated before any field changes, so a failed call leaves the command
        // as it was. Returning this lets the codec chain the call straight after decodeBody.
        ParamValidator.validate(new NamedValue<byte[], Integer>("serial", serial, 2));
        ParamValidator.validate(new NamedValue<byte[], Integer>("checksum", chekcSum, 4));

        setProtocolVer(protocolVer);
        setSerial(serial);
        setChecksum(chekcSum);

        return this;
    }

    private static void checkParams(final byte[] serial, final byte[] key) throws CommandException {
        NamedValue<byte[], Integer> p = new NamedValue<byte[], Integer>("serial", serial, 2);
        ParamValidator.validate(p);
        p = new NamedValue<byte[], Integer>("checksum", key, 4);
        ParamValidator.validate(p);
    }

    /**
     * 获取流水号
     * 
     * @return 流水号
     */
    public byte[] getSerial() {
        return serial;
    }

    /**
     * Returns this for chaining, unlike setChecksum, and applies no size check; setParameter is
     * the validated path.
     */
    public DCommand setSerial(byte[] serial) {
        this.serial = serial;
        return this;
    }

    public byte[] getChecksum() {
        return checksum;
    }

    public void setChecksum(byte[] checksum) {
        this.checksum = checksum;
    }

    /**
     * 将byte数组以某指定的编码格式转换为命令
     * 
     * @param command 命令数据
     * @return 当前实例
     * @throws CommandException
     *             转换编码错误
     */
    public abstract DCommand decodeBody(byte[] command) throws CommandException;

    /**
     * 将命令数据编码成以约定格式的byte数组
     * 
     * @return 以约定格式编码后的byte数组
     * @throws IOException
     *             IO异常
     * @throws CommandException
     *             格式异常
     */
    public abstract byte[] encodeBody() throws IOException, CommandException;
}
