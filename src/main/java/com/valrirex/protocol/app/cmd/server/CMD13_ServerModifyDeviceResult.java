package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

/**
 * 修改设备, as a complete device record. A device of a type the app does not know fails the parse.
 */
public class CMD13_ServerModifyDeviceResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x13;
	private CommonDevice device;

	public CMD13_ServerModifyDeviceResult() {
		this.CMDByte = Command;
	}

	@Override
	public ServerCommand parse(byte[] data) throws CommandException {
		CMD13_ServerModifyDeviceResult cmd = (CMD13_ServerModifyDeviceResult) super.parse(data);
		if (cmd.device == null) {
			throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
		}
		return cmd;
	}

	public CommonDevice getDevice() {
		return device;
	}
}
