/*
 * An infrared remote module entity holding a power list, a mode and a key. The no-argument
 * constructor and the constructors taking mode and key set type 21. write and read serialise the
 * parent fields, the encoded power list, switchNum, mode and key, in that order. The state and
 * mask operations throw IllegalStateException, so the DeviceHelper mask helpers cannot be used
 * with this class. defaultState only switches the first power entry off.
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
 * 红外遥控模块
 *
 */
public class IRDevice extends CommonDevice {
	private static final long serialVersionUID = -2541753132934406165L;
	/**
	 * The first entry is the one isPower and setPower read and change.
	 */
	private List<Power> powerList = new ArrayList<Power>();
	/**
	 * Stays null until it is set or read through getSwitchNum, which replaces null with 0.
	 */
	@Deprecated
	private Integer switchNum;
	// 模式
	private String mode;
	// 按键值
	private String key;

	public IRDevice() {
		setType(21);
	}

	/**
	 * Each of id, pid, key, mode, name and place must be non-null, because new String(null) throws
	 * NullPointerException. Power entries are rebuilt, so the copy shares no Power objects with
	 * the source.
	 */
	public IRDevice(IRDevice irDevice) {
		this.setType(irDevice.getType());
		this.setId(new String(irDevice.getId()));
		this.setPid(new String(irDevice.getPid()));
		this.setKey(new String(irDevice.getKey()));
		this.setMode(new String(irDevice.getMode()));
		this.setName(new String(irDevice.getName()));
		this.setOnline(irDevice.isOnline());
		this.setPlace(new String(irDevice.getPlace()));
		this.setVersion(irDevice.getVersion());
		this.setPowerList(new ArrayList<Power>());
		if (irDevice.getPowerList() != null) {
			for (int i = 0; i < irDevice.getPowerList().size(); i++) {
				Power power = irDevice.getPowerList().get(i);
				this.getPowerList().add(new Power(power.getWay(), power.isOn()));
			}
		}
	}

	public IRDevice(String mode, String key) {
		setType(21);
		setMode(mode);
		setKey(key);
	}

	/**
	 * 
	 * 构造函数
	 */
	public IRDevice(String id, String pid, String name, String place, boolean isOnline, List<Power> powerList, String mode, String key) {
		setType(21);
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setOnline(isOnline);
		setPowerList(powerList);
		setMode(mode);
		setKey(key);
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
			powerList = new ArrayList<Power>();
			// A missing or empty list is replaced by a new list with a single entry at way 0.
			powerList.add(new Power(0, on));
			setPowerList(powerList);
		} else {
			powerList.get(0).setOn(on);
		}
	}

	/**
	 * 
	 * 获取：模式
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * 填充 模式 字段
	 *
	 * @param mode
	 *            模式
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * 
	 * 获取：按键值
	 */
	public String getKey() {
		return key;
	}

	/**
	 * 填充 按键值 字段
	 *
	 * @param key
	 *            按键值
	 */
	public void setKey(String key) {
		this.key = key;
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

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(super.toString());
		builder.append(", power:").append(getPowerList());
		// getSwitchNum stores 0 when the field is null, so printing can set the field.
		builder.append(", switchNum:").append(getSwitchNum());
		builder.append(", mode:").append(getMode());
		builder.append(", key:").append(getKey());
		builder.append(")");
		return builder.toString();
	}

	@Override
	public byte[] write() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		super.write(baos);
		baos.write(ParamValidator.encodePowers(getPowerList()));

		// The field order is super fields, then the power list, switchNum, mode and key. read must
		// consume them in the same order.
		Utils.writeInt(baos, getSwitchNum());
		Utils.writeString(baos, getMode());
		Utils.writeString(baos, getKey());
		return baos.toByteArray();
	}

	@Override
	public Device read(byte[] data) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		super.read(bais);
		// Everything left after the parent fields is handed to decodePowers. The stream is then
		// advanced by the length of the list encoded again, so that length must match the bytes
		// the list actually used.
		setPowerList(ParamValidator.decodePowers(Utils.subData(data, data.length - bais.available(), bais.available())));
		bais.skip(ParamValidator.encodePowers(getPowerList()).length);
		setSwitchNum(Utils.readInt(bais));
		setMode(Utils.readString(bais));
		setKey(Utils.readString(bais));
		return this;
	}

	@Override
	public byte[] writeState() {
		// State serialisation is not supported for this device, and any call throws.
		throw new IllegalStateException("Not implement");
	}

	@Override
	public Device readState(byte[] data) {
		throw new IllegalStateException("Not implement");
	}

	public Integer getSwitchNum() {
		if(switchNum==null){
			switchNum = new Integer(0);
		}
		return switchNum;
	}

	public void setSwitchNum(Integer switchNum) {
		this.switchNum = switchNum;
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

	@Override
	public void defaultState(String attch) {
		// The argument is ignored. The first power entry is set off, and one is created at way 0
		// if the list is empty.
		this.setPower(false);
	}
}
