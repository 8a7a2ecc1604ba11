package com.valrirex.protocol.device.cmd;

import com.valrirex.protocol.exception.CommandException;

/**
 * 服务器端（服务器发往设备）的命令
 */
public abstract class DServerCommand extends DCommand {

    @Override
    public DServerCommand setParameter(final byte protocolVer, final byte[] serial, final byte[] chekcSum)
                                                                                                        throws CommandException {
        super.setParameter(protocolVer, serial, chekcSum);
        return this;
    }

    @Override
    public abstract DServerCommand decodeBody(byte[] command) throws CommandException;
}
