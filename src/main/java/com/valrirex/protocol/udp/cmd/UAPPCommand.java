package com.valrirex.protocol.udp.cmd;

import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

/**
 * UDP command sent by the APP to a device. Subclasses implement parse and pack; the DCommand
 * body methods go through them.
 */
public abstract class UAPPCommand extends DCommand {

    /**
     * Reads the command data, whose first byte is the command byte.
     */
    public abstract UAPPCommand parse(byte[] bytes) throws CommandException;

    /**
     * Returns the command data, starting with the command byte.
     */
    public abstract byte[] pack() throws IOException, CommandException;

    public UAPPCommand decode(byte[] commandData) throws CommandException {
        return parse(commandData);
    }

    @Override
    public UAPPCommand setParameter(final byte protocolVer, final byte[] serial, final byte[] chekcSum)
                                                                                                        throws CommandException {
        super.setParameter(protocolVer, serial, chekcSum);
        return this;
    }

    @Override
    public DCommand decodeBody(byte[] command) throws CommandException {
        return parse(command);
    }

    @Override
    public byte[] encodeBody() throws IOException, CommandException {
        return pack();
    }
}
