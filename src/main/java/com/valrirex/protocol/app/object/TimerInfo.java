package com.valrirex.protocol.app.object;

import java.io.Serializable;

/**
 * One timer of a device as CMD25 lists it: when (schedinfo) and what (ctrlinfo).
 */
public class TimerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private TimerTask schedinfo;
	private CtrlInfo ctrlinfo;

	public TimerTask getSchedinfo() {
		return schedinfo;
	}

	public CtrlInfo getCtrlinfo() {
		return ctrlinfo;
	}
}
