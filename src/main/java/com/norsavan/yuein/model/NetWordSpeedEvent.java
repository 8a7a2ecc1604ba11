/*
 * Carries a single message string, set at construction and replaceable through its setter.
 */
package com.norsavan.yuein.model;

public class NetWordSpeedEvent {
	String str_msg;

	public NetWordSpeedEvent(String str_msg) {
		this.str_msg = str_msg;
	}

	public String getStr_msg() {
		return str_msg;
	}

	public void setStr_msg(String str_msg) {
		this.str_msg = str_msg;
	}

}
