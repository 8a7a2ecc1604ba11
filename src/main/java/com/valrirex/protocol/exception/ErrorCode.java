/*
 * Defines the negative status codes carried by CommandException in the protocol layer, and
 * getErrMsg maps each one to a short readable message.
 */
package com.valrirex.protocol.exception;

public class ErrorCode {
	public static final int CODE_CHECKDATA_FAIL = -1;// need ignored and return nothing.
	public static final int CODE_UNKNOWN_COMMAND = -2;
	public static final int CODE_PRAMETER_ERROR = -3;
	public static final int CODE_PARSE_ERROR = -4;
	public static final int CODE_ERROR_VER = -5;
	public static final int CODE_ERROR_CHECKSUM = -6;
	
	/**
	 * Returns the text for a known code and null for any other value, such as 0 or -7, so callers
	 * cannot rely on a message being present.
	 */
	public static final String getErrMsg(int code){
		String msg = null;
		switch(code){
		case CODE_CHECKDATA_FAIL:
			msg = "Check data fail!";break;
		case CODE_UNKNOWN_COMMAND:
			msg = "Unknown command!";break;
		case CODE_PRAMETER_ERROR:
			msg = "Error parameter!";break;
		case CODE_PARSE_ERROR:
			msg = "Parse command error!";break;
		case CODE_ERROR_VER:
			msg = "Error version";break;
		case CODE_ERROR_CHECKSUM:
			msg = "Error checksum";break;
		default:break;
		}
		return msg;
	}
}
