package com.valrirex.protocol.device.cmd.server;

/**
 * 服务器要求设备删除子设备
 * Command | sn
 * 0x07  $sn[7]
 */
public class DCMD07_ServerDeletePlugInDeviceCommand extends DSnCommand {

    public final static byte Command = 0x07;

    public DCMD07_ServerDeletePlugInDeviceCommand() {
        super(Command);
    }
}
