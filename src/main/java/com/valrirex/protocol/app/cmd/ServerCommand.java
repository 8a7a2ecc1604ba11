package com.valrirex.protocol.app.cmd;

import com.valrirex.protocol.exception.CommandException;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * 服务端命令父类. parse gets the command code at data[0] and the unzipped JSON body after it; the
 * body's keys fill the subclass fields of the same name.
 */
public abstract class ServerCommand implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 命令字
	 */
	public byte CMDByte;

	/**
	 * 流水号
	 */
	public short serial;

	/**
	 * 协议版本
	 */
	public byte version;

	/**
	 * Returns the command read from the body, a new instance of this class, or this one when there
	 * is no body.
	 */
	public ServerCommand parse(byte[] data) throws CommandException {
		ServerCommand cmd = this;
		if (data.length > 1) {
			cmd = CommandCodec.GSON.fromJson(new String(data, 1, data.length - 1, StandardCharsets.UTF_8), getClass());
		}
		cmd.CMDByte = data[0];
		return cmd;
	}

	public ServerCommand setVerAndSerNum(byte version, short serial) {
		this.version = version;
		this.serial = serial;
		return this;
	}
}
