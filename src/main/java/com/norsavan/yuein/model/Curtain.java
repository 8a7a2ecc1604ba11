/*
 * Curtain model on CommonDevice with device type 0x00, whose whole state is one operate value.
 * writeState sends it as a single byte, readState reads it back, defaultState resets it to 0, and
 * deepCopy rebuilds the device from its identity fields plus operate.
 */
package com.norsavan.yuein.model;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;

public class Curtain extends CommonDevice{

	private int operate;

	
	public int getOperate() {
		return operate;
	}

	public void setOperate(int operate) {
		this.operate = operate;
	}

	public Curtain(){
		// Both constructors set type 0x00, so copies keep the same type.
		setType(0x00);
	}
	
	public Curtain(String id, String pid, String name, String place,boolean online,
			int operate) {
		this.setType(0x00);
		this.setId(id);
		this.setPid(pid);
		this.setName(name);
		this.setPlace(place);
		this.setOnline(online);
		
		this.operate = operate;
	}


	@Override
	public byte[] writeState() {
		byte[] data = new byte[1];
		data[0] = Utils.int2Byte(operate);
		return data;
	}

	@Override
	public Device readState(byte[] data) {
		// The byte is signed, so values above 0x7F come back negative, for example 0x80 becomes
		// -128. Empty data throws ArrayIndexOutOfBoundsException.
		operate = data[0];
		return this;
	}

	@Override
	public void defaultState(String extra){
		// The extra argument is ignored.
		operate = 0;
	}
	
	public Curtain deepCopy(){
		return new Curtain(getId(), getPid(), getName(), getPlace(), 
				isOnline(), operate);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		builder.append("(");
		builder.append(super.toString());
		builder.append(", operate:").append(operate);
		builder.append(")");
		return builder.toString();
	}
}
