package com.valrirex.protocol.device.cmd.client;

/**
 * 设备回复删除子设备的结果
 * Command | result | sn
 * 0x08  $result  $sn[7]
 */
public class DCMD08_DeviceRespDeletePlugInDevice extends DResultCommand {

    public final static byte Command = 0x08;

    public DCMD08_DeviceRespDeletePlugInDevice() {
        super(Command);
    }
}
