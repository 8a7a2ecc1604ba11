/*
 * Models an air conditioner as a Switcher whose state travels as a 16-byte record. writeState
 * packs the group number, mode, temperature, speed, fan-direction bytes, clock and timer bytes,
 * key code and an eight-bit function flag set. readState unpacks the same layout, plus an optional
 * 17th indoor-temperature byte. The mode, temperature, speed, power, sleep, heat and light setters
 * also record the matching key in keyCode, which is written into the record. deepCopy rebuilds an
 * equal instance through the full constructor and then copies the remaining fields.
 */
package com.norsavan.yuein.model;

import android.util.Log;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.common.device.Device;

import java.io.IOException;
import java.io.InputStream;

public class AirControl extends Switcher {
	private static final String TAG = AirControl.class.getSimpleName();

	/**
	 * 运行模式
	 */
	public enum AirMode {
		// 自动
		AUTO(0),
		// 制冷
		COOL(1),
		// 化湿/除湿
		DEHUMIDITY(2),
		// 送风
		AIR_SUPPLY(3),
		// 制热
		HEAT(4);

		private int value;

		private AirMode(int value) {
			this.value = value;
		}

		/**
		 * Unknown codes fall back to AUTO instead of failing.
		 */
		public static AirMode valueOf(int value) {
			AirMode mode;
			switch (value) {
			case 0:
				mode = AUTO;
				break;

			case 1:
				mode = COOL;
				break;

			case 2:
				mode = DEHUMIDITY;
				break;

			case 3:
				mode = AIR_SUPPLY;
				break;

			case 4:
				mode = HEAT;
				break;

			default:
				mode = AUTO;
				break;
			}

			return mode;
		}

		public int value() {
			return value;
		}
	};

	public enum SpeedMode {
		// 自动
		AUTO(0),
		// 低风
		LOW(1),
		// 中风
		MIDDLE(2),
		// 高风
		HIGH(3);

		private int value;

		private SpeedMode(int value) {
			this.value = value;
		}

		/**
		 * Any value outside 0 to 3 decodes as AUTO.
		 */
		public static SpeedMode valueOf(int value) {
			SpeedMode mode;
			switch (value) {
			case 0:
				mode = AUTO;
				break;

			case 1:
				mode = LOW;
				break;

			case 2:
				mode = MIDDLE;
				break;

			case 3:
				mode = HIGH;
				break;

			default:
				mode = AUTO;
				break;
			}

			return mode;
		}

		public int value() {
			return value;
		}
	};

	/**
	 * 按键码, 收到的是当前的按键，控制的是要操作的按键
	 */
	public enum KeyCode {
		// 电源
		POWER(0x00),
		// 升温
		TEMP_UP(0x01),
		// 降温
		TEMP_DOWN(0x02),
		// 模式
		MODE(0x03),
		// 风速
		SPEED(0x04),
		// 自动风向
		AUTO_DIRECT(0x05),
		// 手动风向
		MANUL_DIRECT(0x06),

		// 睡眠
		SLEEP(0x0a),
		// 强热
		HEAT(0x0b),
		// 闪烁
		FLASH(0x0c),
		// 灯光
		LIGHT(0x0d),
		// 清洗
		CLEAR(0x0e),
		// 经济
		ECONOMIC(0x0f);

		private int value;

		private KeyCode(int value) {
			this.value = value;
		}

		/**
		 * Values 0x07 to 0x09, and any other unlisted value, decode as POWER. Bytes passed from
		 * readState are signed, so 0x80 and above arrive negative and also become POWER.
		 */
		public static KeyCode valueOf(int value) {
			KeyCode code;
			switch (value) {
			case 0x00:
				code = POWER;
				break;

			case 0x01:
				code = TEMP_UP;
				break;

			case 0x02:
				code = TEMP_DOWN;
				break;

			case 0x03:
				code = MODE;
				break;

			case 0x04:
				code = SPEED;
				break;

			case 0x05:
				code = AUTO_DIRECT;
				break;

			case 0x06:
				code = MANUL_DIRECT;
				break;

			case 0x0a:
				code = SLEEP;
				break;

			case 0x0b:
				code = HEAT;
				break;

			case 0x0c:
				code = FLASH;
				break;

			case 0x0d:
				code = LIGHT;
				break;

			case 0x0e:
				code = CLEAR;
				break;

			case 0x0f:
				code = ECONOMIC;
				break;

			default:
				code = POWER;
				break;
			}

			return code;
		}

		public int value() {
			return value;
		}
	};

	/**
	 * Only the low 16 bits are written, low byte first.
	 */
	private int groupNum = 0x00;
	private AirMode mode = AirMode.AUTO;
	/**
	 * Held in degrees but sent as an offset from 16, so 26 travels as 10.
	 */
	private int temperature = 0;
	private SpeedMode speed = SpeedMode.AUTO;

	/** 水平扇页调整 */
	private byte direct = 0x01;

	/** 自动正反扫风 */
	private byte autoDirect = 0x00;

	/** 手动风向 */
	private byte manulDirect = 0x00;

	/** 时钟 */
	private byte timeHour = 0x00;
	private byte onTimerHour = 0x00;
	private byte offTimerHour = 0x00;

	private KeyCode keyCode = KeyCode.POWER;

	/**
	 * 功能标志位: 开启 0x01, 睡眠 0x02, 强热 0x04, 定时 0x08, 强制 0x10,
	 * 灯光 0x20, 清新 0x40, 经济 0x80
	 */
	public byte functionValue = 0x00;

	/**
	 * 定时状态及时间的分钟值
	 */
	private byte timerState0 = 0x00;
	private byte timerState1 = 0x00;
	private byte timeMinute = 0x00;

	// 室内温度值+100
	private int indoorTemp = 16;

	public AirControl() {
		super();
	}

	public AirControl(String deviceId, String pid, String deviceName,
			String place, boolean online, int groupNum, AirMode mode,
			int temperature, KeyCode keyCode) {
		setId(deviceId);
		setPid(pid);
		setName(deviceName);
		setPlace(place);
		setOnline(online);
		setGroupNum(groupNum);
		setMode(mode);
		setTemperature(temperature);
		setKeyCode(keyCode);
	}

	public int getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(int groupNum) {
		this.groupNum = groupNum;
	}

	public AirMode getMode() {
		return mode;
	}

	public void setMode(AirMode mode) {
		this.mode = mode;
		this.keyCode = KeyCode.MODE;
		// 重置温度冲突
		if (mode == AirMode.AUTO || mode == AirMode.DEHUMIDITY) {
			this.temperature = 26;
		}
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
		// TEMP_DOWN is recorded whether the new value is higher or lower.
		this.keyCode = KeyCode.TEMP_DOWN;
	}

	public SpeedMode getSpeed() {
		return speed;
	}

	public void setSpeed(SpeedMode speed) {
		this.speed = speed;
		this.keyCode = KeyCode.SPEED;
	}

	@Override
	public boolean isOn() {
		// Power is bit 0 of functionValue.
		int temp = (functionValue & 0x01) >> 0;
		return 1 == temp;
	}

	@Override
	public void setOn(boolean isOn) {
		if (isOn) {
			functionValue |= 0x01;
		} else {
			// The compound assignment narrows back to byte, and the mask clears only bit 0.
			functionValue &= (~0x01);
		}
		this.keyCode = KeyCode.POWER;
	}

	public KeyCode getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(KeyCode keyCode) {
		this.keyCode = keyCode;
	}

	/**
	 * Both read overloads defer to Switcher, so decoding of this state goes through readState.
	 */
	@Override
	protected Device read(InputStream is) throws IOException {
		return super.read(is);
	}

	@Override
	public Device read(byte[] data) throws IOException {
		return super.read(data);
	}

	public boolean isFunctionSleep() {
		int temp = (functionValue & 0x02) >> 1;
		return 1 == temp;
	}

	public void setFunctionSleep(boolean functionSleep) {
		if (functionSleep) {
			functionValue |= 0x02;
		} else {
			functionValue &= (~0x02);
		}
		this.keyCode = KeyCode.SLEEP;
	}

	public boolean isFunctionHeat() {
		int temp = (functionValue & 0x04) >> 2;
		return 1 == temp;
	}

	public void setFunctionHeat(boolean functionHeat) {
		if (functionHeat) {
			functionValue |= 0x04;
		} else {
			functionValue &= (~0x04);
		}
		this.keyCode = KeyCode.HEAT;
	}

	public boolean isFunctionTimer() {
		int temp = (functionValue & 0x08) >> 3;
		return 1 == temp;
	}

	/**
	 * The timer, force, fresh and economy setters change only their flag and leave keyCode as it
	 * was.
	 */
	public void setFunctionTimer(boolean functionTimer) {
		if (functionTimer) {
			functionValue |= 0x08;
		} else {
			functionValue &= (~0x08);
		}
	}

	public boolean isFcuntionForce() {
		int temp = (functionValue & 0x10) >> 4;
		return 1 == temp;
	}

	public void setFcuntionForce(boolean fcuntionForce) {
		if (fcuntionForce) {
			functionValue |= 0x10;
		} else {
			functionValue &= (~0x10);
		}
	}

	public boolean isFunctionLight() {
		int temp = (functionValue & 0x20) >> 5;
		return 1 == temp;
	}

	public void setFunctionLight(boolean functionLight) {
		if (functionLight) {
			functionValue |= 0x20;
		} else {
			functionValue &= (~0x20);
		}
		this.keyCode = KeyCode.LIGHT;
	}

	public boolean isFunctionFresh() {
		int temp = (functionValue & 0x40) >> 6;
		return 1 == temp;
	}

	public void setFunctionFresh(boolean functionFresh) {
		if (functionFresh) {
			functionValue |= 0x40;
		} else {
			functionValue &= (~0x40);
		}
	}

	public boolean isFunctionEconomy() {
		// functionValue is signed, so economy set makes it negative. The widened int still has bit
		// 7 set, for example -128 & 0x80 = 0x80, and shifting by 7 gives 1.
		int temp = (functionValue & 0x80) >> 7;
		return 1 == temp;
	}

	public void setFunctionEconomy(boolean functionEconomy) {
		if (functionEconomy) {
			functionValue |= 0x80;
		} else {
			functionValue &= (~0x80);
		}
	}

	public int getIndoorTemp() {
		return indoorTemp;
	}

	public void setIndoorTemp(int indoorTemp) {
		this.indoorTemp = indoorTemp;
	}

	@Override
	public byte[] writeState() {
		// Byte order: group low, group high, mode, temperature - 16, speed, three direction bytes,
		// clock hour, on and off timer hours, key code, function flags, two timer states, minute.
		// indoorTemp is never written.
		byte[] data = new byte[16];
		int idx = 0;
		// 成员数 16
		data[idx++] = (byte) (groupNum & 0xff);
		data[idx++] = (byte) ((groupNum >> 8) & 0xff);
		data[idx++] = (byte) mode.value();
		data[idx++] = (byte) (temperature - 16);
		data[idx++] = (byte) speed.value();
		data[idx++] = direct;
		data[idx++] = autoDirect;
		data[idx++] = manulDirect;
		data[idx++] = timeHour;
		data[idx++] = onTimerHour;
		data[idx++] = offTimerHour;
		data[idx++] = (byte) keyCode.value();
		data[idx++] = functionValue;
		data[idx++] = timerState0;
		data[idx++] = timerState1;
		data[idx++] = timeMinute;

		return data;
	}

	@Override
	public byte[] write() throws IOException {
		return super.write();
	}

	@Override
	public Device readState(byte[] data) {
		// Short data is only logged, and the object keeps its previous state.
		if (data.length < 16) {
			Log.e(TAG,
					"Read state error:" + Utils.byte2Hex(data)
							+ ", for deviceId:" + getId());
		} else {
			int idx = 0;
			groupNum = (data[idx++] & 0xff);
			groupNum |= ((data[idx++] & 0xff) << 8);
			// The signed byte widens to int, so unknown or negative codes take the enum's default.
			mode = AirMode.valueOf(data[idx++]);
			// Reverses the offset used on write: a byte of 10 gives 26 degrees.
			temperature = data[idx++] + 16;
			speed = SpeedMode.valueOf(data[idx++]);
			direct = data[idx++];
			autoDirect = data[idx++];
			manulDirect = data[idx++];
			timeHour = data[idx++];
			onTimerHour = data[idx++];
			offTimerHour = data[idx++];
			keyCode = KeyCode.valueOf(data[idx++]);
			functionValue = data[idx++];
			timerState0 = data[idx++];
			timerState1 = data[idx++];
			timeMinute = data[idx++];
			if(data.length > 16){
				// The 17th byte is unsigned with 100 added, so 0x7D (125) reads as 25. Bytes after
				// the 17th are ignored.
				indoorTemp = (data[idx++]&0xff);
				indoorTemp -= 100;
			}
		}

		return this;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(super.toString());
		builder.append(", groupNum:").append(getGroupNum());
		builder.append(", mode:").append(getMode());
		builder.append(", temperature:").append(getTemperature());
		builder.append(", speed:").append(getSpeed());
		builder.append(", keyCode:").append(getKeyCode());
		builder.append(", functionSleep:").append(isFunctionSleep());
		builder.append(", functionHeat:").append(isFunctionHeat());
		builder.append(", functionTimer:").append(isFunctionTimer());
		builder.append(", fcuntionForce:").append(isFcuntionForce());
		builder.append(", functionLight:").append(isFunctionLight());
		builder.append(", functionFresh:").append(isFunctionFresh());
		builder.append(", functionEconomy:").append(isFunctionEconomy());
		builder.append(", indoorTemp:").append(getIndoorTemp());
		builder.append(")");
		return builder.toString();
	}

	@Override
	public AirControl deepCopy() {
		// The constructor restores mode, temperature and keyCode in that order, so the copy
		// matches even when mode is AUTO. Everything else is copied directly afterwards.
		AirControl ac = new AirControl(getId(), getPid(), getName(), getPlace(),
				isOnline(), getGroupNum(), getMode(), getTemperature(),
				getKeyCode());
		ac.speed = this.speed;
		ac.direct = this.direct;
		ac.autoDirect = this.autoDirect;
		ac.manulDirect = this.manulDirect;
		ac.timeHour = this.timeHour;
		ac.onTimerHour = this.onTimerHour;
		ac.offTimerHour = this.offTimerHour;
		ac.functionValue = this.functionValue;
		ac.timerState0 = this.timerState0;
		ac.timerState1 = this.timerState1;
		ac.timeMinute = this.timeMinute;
		ac.indoorTemp = getIndoorTemp();
		return ac;
	}
}
