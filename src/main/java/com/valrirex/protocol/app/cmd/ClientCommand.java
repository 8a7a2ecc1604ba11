package com.valrirex.protocol.app.cmd;

/**
 * 客户端命令父类. The fields of a subclass are its body: CommandCodec sends them as JSON keyed by
 * field name; a command without fields has no body.
 */
public abstract class ClientCommand {
	/**
	 * 命令字
	 */
	public byte CMDByte;

	/**
	 * 流水号, stamped by ClientCMDHelper before encoding
	 */
	public short serial;
}
