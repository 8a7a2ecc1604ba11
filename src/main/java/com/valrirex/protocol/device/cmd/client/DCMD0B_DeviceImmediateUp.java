package com.valrirex.protocol.device.cmd.client;

/**
 * 设备状态变化时立即上报
 * Command | sn | state
 * 0x0B  $sn[7]  $state...
 */
public class DCMD0B_DeviceImmediateUp extends DStateCommand {

    public final static byte Command = 0x0B;

    public DCMD0B_DeviceImmediateUp() {
        super(Command);
    }
}
