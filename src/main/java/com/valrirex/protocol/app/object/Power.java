package com.valrirex.protocol.app.object;

import java.io.Serializable;

/**
 * One power way of a device: its index and whether it is switched on.
 */
public class Power implements Serializable {
	private static final long serialVersionUID = 1L;
	private int way;
	private boolean on;

	public Power(int way, boolean on) {
		this.way = way;
		this.on = on;
	}

	public int getWay() {
		return way;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	@Override
	public String toString() {
		return "(way:" + way + ", on:" + on + ")";
	}
}
