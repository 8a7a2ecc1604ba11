package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

/**
 * 出发遥控输入设备后返回结果, as a complete device record. A device of a type the app does not know fails the parse.
 */
public class CMD09_ServerControlResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x09;
	private CommonDevice device;

	public CMD09_ServerControlResult() {
		this.CMDByte = Command;
	}

	@Override
	public ServerCommand parse(byte[] data) throws CommandException {
		CMD09_ServerControlResult cmd = (CMD09_ServerControlResult) super.parse(data);
		if (cmd.device == null) {
			throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
		}
		return cmd;
	}

	public CommonDevice getDevice() {
		return device;
	}
}
