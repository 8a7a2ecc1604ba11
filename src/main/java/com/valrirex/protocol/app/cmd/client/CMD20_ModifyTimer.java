package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.CtrlInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.common.device.CommonDevice;

/**
 * 修改计时器 schedinfo.getId(), with the same body as CMD18. Answered by CMD21.
 */
public class CMD20_ModifyTimer extends ClientCommand {
	public final static byte Command = 0x20;
	private TimerTask schedinfo;
	private CtrlInfo ctrlinfo;

	public CMD20_ModifyTimer(TimerTask schedinfo, CtrlInfo ctrlinfo) {
		this.CMDByte = Command;
		this.schedinfo = schedinfo;
		this.ctrlinfo = ctrlinfo;
	}

	public CMD20_ModifyTimer(TimerTask schedinfo, CommonDevice device) {
		this(schedinfo, device == null ? null : new CtrlInfo(device));
	}
}
