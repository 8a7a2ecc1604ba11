package com.valrirex.protocol.device.cmd;

import com.valrirex.protocol.exception.CommandException;

/**
 * 设备端（设备发往服务器）的命令
 */
public abstract class DClientCommand extends DCommand {

    @Override
    public DClientCommand setParameter(final byte protocolVer, final byte[] serial, final byte[] chekcSum)
                                                                                                        throws CommandException {
        super.setParameter(protocolVer, serial, chekcSum);
        return this;
    }

    @Override
    public abstract DClientCommand decodeBody(byte[] command) throws CommandException;
}
