package com.valrirex.protocol.device.cmd.client;

/**
 * 设备回复添加子设备的结果
 * Command | result | sn
 * 0x06  $result  $sn[7]
 */
public class DCMD06_DeviceRespAddPlugInDevice extends DResultCommand {

    public final static byte Command = 0x06;

    public DCMD06_DeviceRespAddPlugInDevice() {
        super(Command);
    }
}
