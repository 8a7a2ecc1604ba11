package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.CtrlInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.common.device.CommonDevice;

/**
 * 添加计时器: the schedule and the device with the state to set; a null device sends no
 * ctrlinfo. Answered by CMD19.
 */
public class CMD18_AddTimerTask extends ClientCommand {
	public final static byte Command = 0x18;
	private TimerTask schedinfo;
	private CtrlInfo ctrlinfo;

	public CMD18_AddTimerTask(TimerTask schedinfo, CommonDevice device) {
		this.CMDByte = Command;
		this.schedinfo = schedinfo;
		this.ctrlinfo = device == null ? null : new CtrlInfo(device);
	}
}
