package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.TimerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次性获得计时器: all timers of the device devid.
 */
public class CMD25_ServerQueryTimerResult extends ServerCommand {
	private static final long serialVersionUID = 1L;
	public final static byte Command = 0x25;
	private String devid;
	private List<TimerInfo> timerList = new ArrayList<TimerInfo>();

	public CMD25_ServerQueryTimerResult() {
		this.CMDByte = Command;
	}

	public String getDevid() {
		return devid;
	}

	public List<TimerInfo> getTimerList() {
		return timerList;
	}
}
