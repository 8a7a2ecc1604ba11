package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

/**
 * A reply carrying one complete device record (CMD07, CMD09, CMD13). A device of a type the app
 * does not know fails the parse.
 */
public abstract class DeviceResultCommand extends ServerCommand {
	private static final long serialVersionUID = 1L;
	private CommonDevice device;

	@Override
	public ServerCommand parse(byte[] data) throws CommandException {
		DeviceResultCommand cmd = (DeviceResultCommand) super.parse(data);
		if (cmd.device == null) {
			throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
		}
		return cmd;
	}

	public CommonDevice getDevice() {
		return device;
	}
}
