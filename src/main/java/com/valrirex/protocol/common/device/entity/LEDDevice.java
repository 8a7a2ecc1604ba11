/*
 * An ambient light entity holding a power list and a brightness value. The no-argument constructor
 * and the field constructor set type 4. write and read serialise the parent fields, then the
 * encoded power list, then bright as an int. The state and mask operations throw
 * IllegalStateException. defaultState switches the first power entry off.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.app.object.Power;
import com.valrirex.protocol.common.ParamValidator;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 氛围灯
 *
 */
public class LEDDevice extends CommonDevice {
	private static final long serialVersionUID = 7638083468951993511L;
	/**
	 * The first entry is treated as the light's main power by isPower and setPower.
	 */
	private List<Power> powerList = new ArrayList<Power>();
	private int bright;

	public LEDDevice() {
		setType(4);
	}

	/**
	 * The source's power list must be non-null. Its entries are rebuilt, while the string fields
	 * are copied by reference.
	 */
	public LEDDevice(LEDDevice device) {
		setId(device.getId());
		setPid(device.getPid());
		setName(device.getName());
		setPlace(device.getPlace());
		setVersion(device.getVersion());
		setType(device.getType());
		setOnline(device.isOnline());
		setPowerList(new ArrayList<Power>());
		for (int i = 0; i < device.getPowerList().size(); i++) {
			Power power = device.getPowerList().get(i);
			getPowerList().add(new Power(power.getWay(), power.isOn()));
		}
		setBright(device.getBright());
	}

	/**
	 * 
	 * 功能描述： 构造函数
	 */
	public LEDDevice(String id, String pid, String name, String place, boolean isOnline, List<Power> powerList, int bright) {
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setType(4);
		setOnline(isOnline);
		setPowerList(powerList);
		setBright(bright);
	}

	/**
	 * 
	 * 获取：电源状态列表
	 */
	public List<Power> getPowerList() {
		return powerList;
	}

	/**
	 * 填充 电源状态列表 字段
	 *
	 * @param powerList
	 *            电源状态列表
	 */
	public void setPowerList(List<Power> powerList) {
		this.powerList = powerList;
	}

	/**
	 * 
	 * 获取：亮度
	 */
	public int getBright() {
		return bright;
	}

	/**
	 * 填充 亮度 字段
	 *
	 * @param bright
	 *            亮度
	 */
	public void setBright(int bright) {
		this.bright = bright;
	}



	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(super.toString());
		builder.append(", power:").append(getPowerList());
		builder.append(", bright:").append(getBright());
		builder.append(")");
		return builder.toString();
	}

	@Override
	public byte[] write() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		super.write(baos);
		baos.write(ParamValidator.encodePowers(getPowerList()));
		// The field order is super fields, then the power list and bright. read must follow the
		// same order.
		Utils.writeInt(baos, getBright());
		return baos.toByteArray();
	}

	@Override
	public Device read(byte[] data) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		super.read(bais);
		// Everything left after the parent fields is decoded as powers. The stream then skips the
		// re-encoded list length, so bright is read from the bytes that follow.
		setPowerList(ParamValidator.decodePowers(Utils.subData(data, data.length - bais.available(), bais.available())));
		bais.skip(ParamValidator.encodePowers(getPowerList()).length);
		setBright(Utils.readInt(bais));
		return this;
	}

	@Override
	public byte[] writeState() {
		// State serialisation is not supported here, and any call throws.
		throw new IllegalStateException("Not implement");
	}

	@Override
	public Device readState(byte[] data) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public byte[] writeMask(List<Integer> indexList) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public List<Integer> readMask(byte[] maskData) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public byte[] generateState(byte[] maskData, byte[] data) {
		throw new IllegalStateException("Not implement");
	}

	
	
	/**
	 * 
	 * 功能描述：获取第一路电源状态，无电源列表时为false
	 */
	public boolean isPower() {
		List<Power> powerList = getPowerList();
		// A null or empty list reads as off.
		return powerList == null || powerList.size() == 0 ? false : powerList.get(0).isOn();
	}

	/**
	 * 
	 * 功能描述：设置第一路电源状态，无电源列表时新建
	 */
	public void setPower(boolean on) {
		List<Power> powerList = getPowerList();
		if (powerList == null || powerList.size() == 0) {
			// A missing or empty list is replaced by a new list with a single entry at way 0.
			powerList = new ArrayList<Power>();
			powerList.add(new Power(0, on));
			setPowerList(powerList);
		} else {
			powerList.get(0).setOn(on);
		}
	}

	@Override
	public void defaultState(String attch) {
		// The argument is ignored. Only the first power entry is set off, and bright keeps its
		// value.
		this.setPower(false);
	}
}
