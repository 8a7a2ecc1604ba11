package com.valrirex.protocol.device.cmd.client;

/**
 * 设备上报当前状态
 * Command | sn | state
 * 0x02  $sn[7]  $state...
 */
public class DCMD02_DeviceUpState extends DStateCommand {

    public final static byte Command = 0x02;

    public DCMD02_DeviceUpState() {
        super(Command);
    }

    public DCMD02_DeviceUpState(byte[] sn, byte[] state) {
        super(Command, sn, state);
    }
}
