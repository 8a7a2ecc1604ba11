/*
 * Converts between command objects and a binary frame with this layout: two header bytes, a
 * version byte, a length byte, a 2-byte serial at offset 4, a 4-byte checksum at offset 6, and the
 * command body from offset 10, whose first byte selects the command class. Decoding checks the
 * header, slices those fields out, notifies the optional listener, then picks a client or server
 * command class by that byte. It lets the chosen class decode the body and take the version,
 * serial and checksum. Encoding runs the reverse and fills the checksum last, using the configured
 * algorithm. One lazily created shared instance holds both the algorithm and the listener.
 */
package com.valrirex.protocol.device.cmd;

import com.valrirex.protocol.common.NamedValue;
import com.valrirex.protocol.common.ParamValidator;
import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.common.checksum.ChecksumAlgorithm;
import com.valrirex.protocol.common.checksum.DefaultChecksum;
import com.valrirex.protocol.device.cmd.client.DCMD01_DeviceUpInfo;
import com.valrirex.protocol.device.cmd.client.DCMD02_DeviceUpState;
import com.valrirex.protocol.device.cmd.client.DCMD04_DeviceDisconnect;
import com.valrirex.protocol.device.cmd.client.DCMD06_DeviceRespAddPlugInDevice;
import com.valrirex.protocol.device.cmd.client.DCMD08_DeviceRespDeletePlugInDevice;
import com.valrirex.protocol.device.cmd.client.DCMD0A_DeviceRespExecResult;
import com.valrirex.protocol.device.cmd.client.DCMD0B_DeviceImmediateUp;
import com.valrirex.protocol.device.cmd.client.DCMD0D_DeviceRespTakeOVer;
import com.valrirex.protocol.device.cmd.client.DCMD10_DeviceConfigSucc;
import com.valrirex.protocol.device.cmd.server.DCMD00_ServerStartConnect;
import com.valrirex.protocol.device.cmd.server.DCMD03_ServerDisconnectCommand;
import com.valrirex.protocol.device.cmd.server.DCMD05_ServerAddPlugInDeviceCommand;
import com.valrirex.protocol.device.cmd.server.DCMD07_ServerDeletePlugInDeviceCommand;
import com.valrirex.protocol.device.cmd.server.DCMD09_ServerControlDeviceCommand;
import com.valrirex.protocol.device.cmd.server.DCMD0C_ServerRequestAPPTakeOver;
import com.valrirex.protocol.device.cmd.server.DCMD0E_ServerJumpCommand;
import com.valrirex.protocol.device.cmd.server.DCMD0F_ServerConfigDevice;
import com.valrirex.protocol.device.cmd.server.DCMDFF_ServerHeartbeatCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;

/**
 * 命令编码转换器，将命令按约定的算法编码转换成数据流，或将数据流解码成命令
 */
public final class CommandCodec {

    /**
     * Instance state, so every caller of the shared instance computes and checks checksums with
     * the same algorithm.
     */
    private ChecksumAlgorithm  checksumAlgorithm = new DefaultChecksum();
    private static CommandCodec instance;

    /**
     * 获取命令编解码转换器实例
     * 
     * @return 命令编解码转换器的实例
     */
    public static synchronized CommandCodec getInstance() {
        // Lazy creation happens under the class lock, so concurrent first calls still end up with
        // one instance.
        if (instance == null) {
            instance = new CommandCodec();
        }
        return instance;
    }

    /**
     * 将一组byte数据解析成为命令，先按客户端命令解析，命令字未知时再按服务器端命令解析
     * 
     * @param data 一组byte数据
     * @return 解析出的命令
     * @throws CommandException
     *             解析错误带有错误码和错误信息
     */
    public final DCommand parseCommand(final byte[] data) throws CommandException {
        DCommand command;
        try {
            // The listener is notified inside each parse attempt, so a server command that reaches
            // the fallback triggers doParse twice, once per attempt.
            command = parseClientCommand(data);
        } catch (CommandException e) {
            // 仅在命令字未知时尝试按服务器端命令解析
            if (e.getCode() != ErrorCode.CODE_UNKNOWN_COMMAND) {
                throw e;
            }
            command = parseServerCommand(data);
        }

        return command;
    }

    /**
     * 将一组byte数据解析成为客户端的命令
     * 
     * @param data 一组byte数据
     * @return 客户端命令
     * @throws CommandException
     *             解析错误带有错误码和错误信息
     */
    public final DClientCommand parseClientCommand(final byte[] data) throws CommandException {
        DClientCommand command = null;
        if (isValidHeader(data)) {
            // Fields are read at fixed offsets: version at 2, serial at 4–5, checksum at 6–9.
            // isValidHeader has already required at least 11 bytes, so these reads and
            // commandData[0] stay in bounds.
            byte ver = data[2];
            byte[] serial = extractSerial(data);
            byte[] checkSum = extractChecksum(data);
            byte[] commandData = extractCommandData(data);
            byte CMDByte = commandData[0];

            // The listener sees the raw frame and the command byte before dispatch, so it is
            // called even when the byte turns out to be unknown and an exception follows. No
            // checksum verification happens during parsing; that is done separately through
            // verifyChecksum.
            if (listener != null) {
                listener.doParse(this, CMDByte, checkSum, data);
            }

            switch (CMDByte) {
                // Case labels are each command's Command constant, matching the class names.
                case DCMD01_DeviceUpInfo.Command:
                    // Each branch creates a fresh command and decodes the body, which still starts
                    // with the command byte. It then attaches version, serial and checksum, and
                    // setParameter passes the last two to ParamValidator with sizes 2 and 4.
                    command = new DCMD01_DeviceUpInfo().decodeBody(commandData).setParameter(ver, serial, checkSum);
                    break;
                case DCMD02_DeviceUpState.Command:
                    command = new DCMD02_DeviceUpState().decodeBody(commandData).setParameter(ver, serial, checkSum);
                    break;
                case DCMD04_DeviceDisconnect.Command:
                    command = new DCMD04_DeviceDisconnect().decodeBody(commandData).setParameter(ver, serial, checkSum);
                    break;
                case DCMD06_DeviceRespAddPlugInDevice.Command:
                    command = new DCMD06_DeviceRespAddPlugInDevice().decodeBody(commandData).setParameter(ver, serial,
                                                                                                             checkSum);
                    break;
                case DCMD08_DeviceRespDeletePlugInDevice.Command:
                    command = new DCMD08_DeviceRespDeletePlugInDevice().decodeBody(commandData).setParameter(ver, serial,
                                                                                                                  checkSum);
                    break;
                case DCMD0A_DeviceRespExecResult.Command:
                    command = new DCMD0A_DeviceRespExecResult().decodeBody(commandData).setParameter(ver, serial,
                                                                                                        checkSum);
                    break;
                case DCMD0B_DeviceImmediateUp.Command:
                    command = new DCMD0B_DeviceImmediateUp().decodeBody(commandData).setParameter(ver, serial, checkSum);
                    break;
                case DCMD0D_DeviceRespTakeOVer.Command:
                    command = new DCMD0D_DeviceRespTakeOVer().decodeBody(commandData).setParameter(ver, serial, checkSum);
                    break;
                case DCMD10_DeviceConfigSucc.Command:
                    command = new DCMD10_DeviceConfigSucc().decodeBody(commandData).setParameter(ver, serial, checkSum);
                    break;
                default:
                    // This error code is what makes parseCommand retry the same bytes as a server
                    // command.
                    throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
            }
        } else {
            // Reached for null input, fewer than 11 bytes, or a wrong header. Each log runs only
            // when its level is enabled, so the hex dump is skipped unless INFO is loggable.
            if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
                Logger.log("Data is illeage, ignore!", Logger.LEVEL_ERROR);
            }
            if (Logger.isLoggable(Logger.LEVEL_INFO)) {
                Logger.log("Ignored data is: \n" + Utils.byte2Hex(data), Logger.LEVEL_INFO);
            }
            throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
        }

        return command;
    }

    private static byte[] extractCommandData(final byte[] data) {
        // Everything from offset 10 to the end is the command body, so a 12-byte frame yields a
        // 2-byte body. Callers check length > 10 first, so the body is at least one byte.
        byte[] commandData = new byte[data.length - 10];
        System.arraycopy(data, 10, commandData, 0, commandData.length);
        return commandData;
    }

    private static byte[] extractChecksum(final byte[] data) {
        // Bytes 6–9 hold the 4-byte checksum exactly as received.
        byte[] checkSum = new byte[4];
        System.arraycopy(data, 6, checkSum, 0, checkSum.length);
        return checkSum;
    }

    private static void noOp() throws CommandException {
    }

    /**
     * 将一组byte数据解析成为服务器端的命令
     * 
     * @param data 一组byte数据
     * @return 服务器命令
     * @throws CommandException
     *             解析错误带有错误码和错误信息
     */
    public final DServerCommand parseServerCommand(final byte[] data) throws CommandException {
        DServerCommand command = null;
        // Mirrors parseClientCommand but with the server command set; when called directly it
        // never tries the client set.
        if (isValidHeader(data)) {
            byte ver = data[2];
            byte[] serial = extractSerial(data);
            byte[] checkSum = extractChecksum(data);
            byte[] commandData = extractCommandData(data);
            byte CMDByte = commandData[0];

            if (listener != null) {
                listener.doParse(this, CMDByte, checkSum, data);
            }

            switch (CMDByte) {
                case DCMD00_ServerStartConnect.Command:
                    command = new DCMD00_ServerStartConnect().decodeBody(commandData).setParameter(ver, serial,
                                                                                                    checkSum);
                    break;
                case DCMD03_ServerDisconnectCommand.Command:
                    command = new DCMD03_ServerDisconnectCommand().decodeBody(commandData).setParameter(ver, serial,
                                                                                                            checkSum);
                    break;
                case DCMD05_ServerAddPlugInDeviceCommand.Command:
                    command = new DCMD05_ServerAddPlugInDeviceCommand().decodeBody(commandData).setParameter(ver, serial,
                                                                                                                  checkSum);
                    break;
                case DCMD07_ServerDeletePlugInDeviceCommand.Command:
                    command = new DCMD07_ServerDeletePlugInDeviceCommand().decodeBody(commandData).setParameter(ver,
                                                                                                                       serial,
                                                                                                                       checkSum);
                    break;
                case DCMD09_ServerControlDeviceCommand.Command:
                    command = new DCMD09_ServerControlDeviceCommand().decodeBody(commandData).setParameter(ver, serial,
                                                                                                                 checkSum);
                    break;
                case DCMD0C_ServerRequestAPPTakeOver.Command:
                    command = new DCMD0C_ServerRequestAPPTakeOver().decodeBody(commandData).setParameter(ver, serial,
                                                                                                                 checkSum);
                    break;
                case DCMD0E_ServerJumpCommand.Command:
                    command = new DCMD0E_ServerJumpCommand().decodeBody(commandData).setParameter(ver, serial,
                                                                                                   checkSum);
                    break;
                case DCMD0F_ServerConfigDevice.Command:
                    command = new DCMD0F_ServerConfigDevice().decodeBody(commandData).setParameter(ver, serial,
                                                                                                        checkSum);
                    break;
                case DCMDFF_ServerHeartbeatCommand.Command:
                    command = new DCMDFF_ServerHeartbeatCommand().decodeBody(commandData).setParameter(ver, serial,
                                                                                                             checkSum);
                    break;
                default:
                    // From parseCommand this means the byte matched neither set, and the exception
                    // reaches the original caller.
                    throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
            }
        } else {
            if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
                Logger.log("Illegal data, ignore it!", Logger.LEVEL_ERROR);
            }
            if (Logger.isLoggable(Logger.LEVEL_INFO)) {
                Logger.log("Ignored data is: \n" + Utils.byte2Hex(data), Logger.LEVEL_INFO);
            }

            throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
        }

        return command;
    }

    /**
     * 将命令编码成以约定格式的二进制流
     * 
     * @param cmd 待编码的命令
     * @param serial 命令流水号
     * @param key 加密密钥，用于计算校验码
     * @return 命令的二进制流值
     * @throws IOException
     *             编码过程中的IO异常
     * @throws CommandException
     *             编码时命令格式不符合要求
     */
    public final byte[] encodeCommand(final DCommand cmd, final byte[] serial, final byte[] key) throws IOException,
                                                                                                CommandException {
        // Serial and key are validated with sizes 2 and 4 before the command is touched, so a
        // rejected argument leaves cmd unchanged.
        checkParams(serial, key);
        // The serial is stored on the command before encodeBody runs, so body encoding can read
        // it. The command object keeps this serial and the new checksum after the call.
        cmd.serial = serial;
        byte[] cmdData = cmd.encodeBody();
        // Frame size is the 10-byte header plus the body; for example, a 3-byte body gives a
        // 13-byte frame with the body at offsets 10–12.
        int length = 10 + cmdData.length;
        byte[] data = new byte[length];
        writeHeader(data);
        writeVersion(data, cmd.getProtocolVer());
        writeLength(data, length);
        writeSerial(data, cmd.getSerial());
        writeCommandData(data, cmdData);
        // The checksum is computed over the whole frame while bytes 6–9 are still zero from
        // allocation, and only then written into those bytes. Writing it earlier would change the
        // bytes fed to the algorithm.
        cmd.checksum = checksumAlgorithm.calculate(data, cmd.getSerial(), key);
        writeChecksum(data, cmd.checksum);

        return data;
    }

    /**
     * 验证校验码是否合法
     * 
     * @param checksum 待验证的校验码
     * @param command 二进制数据
     * @param serial 命令流水号
     * @param key 加密密钥，用于校验命令合法性
     * @return 是否合法
     */
    public final boolean verifyChecksum(final byte[] checksum, final byte[] command, final byte[] serial, final byte[] key) {
        // Recomputes over the bytes exactly as passed, then compares the first calculated.length
        // bytes of both arrays starting at index 0.
        byte[] calculated = checksumAlgorithm.calculate(command, serial, key);
        return Utils.bytesEquals(calculated, 0, checksum, 0, calculated.length);
    }

    /**
     * 是否符合约定协议的命令
     * 
     * @param data 待判断的数据
     * @return 合法性，true合法
     */
    public static boolean isValidHeader(final byte[] data) {
        boolean success = true;
        // A null or short array is rejected here rather than throwing. Only the minimum length of
        // 11 (the 10-byte header and the command byte) and the two header bytes are checked; the
        // version and length bytes are not.
        if (data != null && data.length > 10) {
            // 校验头字节
            if (data[0] != ProtocolConstants.HEADER[0] || data[1] != ProtocolConstants.HEADER[1]) {
                if (Logger.isLoggable(Logger.LEVEL_INFO)) {
                    Logger.log("Data's header is illegal for :\n"
                                       + Utils.byte2Hex(new byte[] { data[0], data[1] }),
                                   Logger.LEVEL_INFO);
                }
                success = false;
            }
        } else {
            if (Logger.isLoggable(Logger.LEVEL_INFO)) {
                Logger.log("Data's length is illegal!", Logger.LEVEL_INFO);
            }
            success = false;
        }
        return success;
    }

    private static void writeHeader(final byte[] data) {
        // Writes the protocol header at the start of the frame; isValidHeader later compares these
        // bytes at offsets 0 and 1.
        System.arraycopy(ProtocolConstants.HEADER, 0, data, 0, ProtocolConstants.HEADER.length);
    }

    private static void writeVersion(final byte[] data, final byte ver) {
        data[2] = ver;
    }

    private static void writeLength(final byte[] data, final int length) {
        // The narrowing cast keeps only the low 8 bits: a 13-byte frame stores 13, while a
        // 266-byte frame stores 10.
        data[3] = (byte) length;
    }

    private static void writeSerial(final byte[] data, final byte[] serial) {
        // Copies serial.length bytes starting at offset 4; checkParams has already validated the
        // serial with size 2, so it fills offsets 4–5.
        System.arraycopy(serial, 0, data, 4, serial.length);
    }

    private static void writeCommandData(final byte[] data, final byte[] cmdData) {
        System.arraycopy(cmdData, 0, data, 10, cmdData.length);
    }

    /**
     * Performs no length check of its own, so a frame shorter than 6 bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] extractSerial(final byte[] data) {
        byte[] serial = new byte[2];
        System.arraycopy(data, 4, serial, 0, 2);
        return serial;
    }

    private static void writeChecksum(final byte[] data, final byte[] checkSum) {
        System.arraycopy(checkSum, 0, data, 6, checkSum.length);
    }

    private static void checkParams(final byte[] serial, final byte[] key) throws CommandException {
        // Serial is validated against size 2, matching its slot at offsets 4–5, and key against
        // size 4.
        NamedValue<byte[], Integer> p = new NamedValue<byte[], Integer>("serial", serial, 2);
        ParamValidator.validate(p);
        p = new NamedValue<byte[], Integer>("key", key, 4);
        ParamValidator.validate(p);
    }

    /**
     * A single listener lives on the shared instance; setting it replaces any previous one, and
     * null turns notification off.
     */
    private CommandParseListener listener;

    /**
     * 设置命令解析监听接口
     * 
     * @param listener 命令解析监听接口
     */
    public final void setListener(CommandParseListener listener) {
        this.listener = listener;
    }
}
