package com.valrirex.protocol.device.cmd.client;

/**
 * 设备回复控制命令的执行结果
 * Command | result | sn
 * 0x0A  $result  $sn[7]
 */
public class DCMD0A_DeviceRespExecResult extends DResultCommand {

    public final static byte Command = 0x0A;

    public DCMD0A_DeviceRespExecResult() {
        super(Command);
    }
}
