package com.valrirex.protocol.common.device;

import com.valrirex.protocol.common.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用设备实体: identity and flags shared by every device, plus the state bytes each kind
 * defines in writeState/readState.
 */
public abstract class CommonDevice extends Device implements Serializable {
	private static final long serialVersionUID = 1L;
	// 设备SN的十六进制
	private String id;
	// 父设备id, equal to id for a top-level device
	private String pid;
	private String name;
	// free text, in practice JSON
	private String place;
	private int type;
	private boolean online;
	// 是否属于中智能设备
	private boolean center;
	private int version;
	private int category;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isCenter() {
		return center;
	}

	public void setCenter(boolean center) {
		this.center = center;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getCategory() {
		return category;
	}

	/**
	 * 序列化设备状态
	 */
	public abstract byte[] writeState() throws IOException;

	/**
	 * 解析设备状态
	 */
	public abstract Device readState(byte[] data) throws IOException;

	/**
	 * A device with no default state of its own keeps its fields as they are.
	 */
	public void defaultState(String attach) {
	}

	/**
	 * One mask byte per state byte: 0x00 for each index in indexList (take the new value),
	 * 0xFF elsewhere (keep the old one), as DeviceHelper.applyMask reads it.
	 */
	public byte[] writeMask(List<Integer> indexList) throws IOException {
		byte[] mask = new byte[writeState().length];
		for (int i = 0; i < mask.length; i++) {
			mask[i] = indexList.contains(i) ? 0 : (byte) 0xFF;
		}
		return mask;
	}

	/**
	 * The indexes whose mask byte is 0x00, the inverse of writeMask.
	 */
	public List<Integer> readMask(byte[] mask) throws IOException {
		List<Integer> indexList = new ArrayList<Integer>();
		for (int i = 0; i < mask.length; i++) {
			if (mask[i] == 0) {
				indexList.add(i);
			}
		}
		return indexList;
	}

	/**
	 * The current state with the bytes the mask leaves open taken from newState.
	 */
	public byte[] generateState(byte[] mask, byte[] newState) throws IOException {
		try {
			return DeviceHelper.applyMask(writeState(), mask, newState);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public Device read(byte[] data) throws IOException {
		return read(new ByteArrayInputStream(data));
	}

	/**
	 * Reads the fields in the order write(OutputStream) puts them.
	 */
	protected Device read(InputStream in) throws IOException {
		setId(Utils.readString(in));
		setPid(Utils.readString(in));
		setName(Utils.readString(in));
		setPlace(Utils.readString(in));
		setType(Utils.readInt(in));
		setVersion(Utils.readInt(in));
		setOnline(Utils.readInt(in) != 0);
		setCenter(Utils.readInt(in) != 0);
		category = Utils.readInt(in);
		return this;
	}

	public byte[] write() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		write(baos);
		return baos.toByteArray();
	}

	/**
	 * id, pid, name and place as strings, then type, version, online, center and category as
	 * 4-byte ints.
	 */
	protected void write(OutputStream out) throws IOException {
		Utils.writeString(out, getId());
		Utils.writeString(out, getPid());
		Utils.writeString(out, getName());
		Utils.writeString(out, getPlace());
		Utils.writeInt(out, getType());
		Utils.writeInt(out, getVersion());
		Utils.writeInt(out, isOnline() ? 1 : 0);
		Utils.writeInt(out, isCenter() ? 1 : 0);
		Utils.writeInt(out, getCategory());
	}

	@Override
	public String toString() {
		return "id:" + id + ", pid:" + pid + ", name:" + name + ", place:" + place + ", type:" + type
				+ ", online:" + online + ", center:" + center + ", version:" + version;
	}
}
