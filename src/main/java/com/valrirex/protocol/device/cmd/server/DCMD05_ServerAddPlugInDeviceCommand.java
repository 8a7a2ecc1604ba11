package com.valrirex.protocol.device.cmd.server;

/**
 * 服务器要求设备添加子设备
 * Command | sn
 * 0x05  $sn[7]
 */
public class DCMD05_ServerAddPlugInDeviceCommand extends DSnCommand {

    public final static byte Command = 0x05;

    public DCMD05_ServerAddPlugInDeviceCommand() {
        super(Command);
    }
}
