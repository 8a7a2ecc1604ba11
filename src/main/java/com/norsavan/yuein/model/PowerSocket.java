/*
 * Models a socket-type device whose state bundles an on/off/clear code with four readings:
 * real-time power, accumulated energy, accumulated time and voltage. readState parses the byte
 * frame reported by the device into these fields and stamps the device type, while writeState
 * sends back only the state code. deepCopy rebuilds an instance through the full constructor. The
 * nested PowerState enum maps between raw codes and named states.
 */
package com.norsavan.yuein.model;

import android.util.Log;

import com.norsavan.yuein.helper.SessionManager;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;

/**
 * 网络终端型设备
 */
public class PowerSocket extends CommonDevice {
    private final static String TAG = PowerSocket.class.getSimpleName();
    /**
     * Null until the constructor, setState or readState supplies it, and writeState dereferences
     * it.
     */
    private PowerState state;                //能源状态
    private int realPower;                   //实时功率
    private int value;                       //累计电量
    private int time;                        //累计时间
    private int voltage;

    public PowerState getState() {
        return state;
    }

    public void setState(PowerState state) {
        this.state = state;
    }

    public int getRealPower() {
        return realPower;
    }

    public void setRealPower(int realPower) {
        this.realPower = realPower;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public PowerSocket() {
    }

    public PowerSocket(String id, String pid, String name, String place, boolean online, PowerState state, int realPower, int value, int time, int voltage) {
        // Type starts at 0 here; only readState and defaultState replace it with the
        // WIFI_POWER_SOCKET value, so copies made by deepCopy also start at 0.
        this.setType(0);
        this.setId(id);
        this.setPid(pid);
        this.setName(name);
        this.setPlace(place);
        this.setOnline(online);
        this.state = state;
        this.realPower = realPower;
        this.value = value;
        this.time = time;
        this.voltage = voltage;
    }

    @Override
    public byte[] writeState() {
        byte[] states = new byte[1];
        // state must be set first, since a null state throws NullPointerException.
        states[0] = Utils.int2Byte(this.state.value);
        return states;
    }

    @Override
    public Device readState(byte[] states) {
        // A frame with no bytes is only logged, and no field changes, including the type.
        if (states.length < 1) {
            Log.e(TAG, "Read state error:" + Utils.byte2Hex(states) + ", for deviceId:" + this.getId());
        } else {
            int idx = 0;
            // Masking with 0xff turns the signed byte into 0..255, so 0xa5 (-91 as a byte) still
            // matches the clear code.
            this.state = PowerState.valueOf(states[idx] & 0xff);
            // Frames of 2 to 8 bytes update only the state; the four readings keep their previous
            // values.
            if (states.length >= 9) {
                // 每个值为两字节小端序
                this.realPower = (states[++idx] & 0xff) | (states[++idx] & 0xff) << 8;
                this.value = (states[++idx] & 0xff) | (states[++idx] & 0xff) << 8;
                this.time = (states[++idx] & 0xff) | (states[++idx] & 0xff) << 8;
                this.voltage = (states[++idx] & 0xff) | (states[++idx] & 0xff) << 8;
            }
            this.setType(SessionManager.DeviceType.WIFI_POWER_SOCKET.value());
            // While offline, realPower is forced to 0; the other readings keep the parsed values.
            if (!this.isOnline()) {
                this.realPower = 0;
            }
        }
        return this;
    }

    @Override
    public void defaultState(String attch) {
        this.setType(SessionManager.DeviceType.WIFI_POWER_SOCKET.value());
    }

    public PowerSocket deepCopy() {
        return new PowerSocket(this.getId(), this.getPid(), this.getName(), this.getPlace(), this.isOnline(), this.getState(),
                this.getRealPower(), this.getValue(), this.getTime(), this.getVoltage());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("(")
                .append(super.toString())
                .append(", state:").append(this.state)
                .append(", realPower:").append(this.realPower)
                .append(", value:").append(this.value)
                .append(", time:").append(this.time)
                .append(", voltage:").append(this.voltage)
                .append(")");
        return builder.toString();
    }

    public enum PowerState {
        off(0),
        on(1),
        clear(0xa5),
        undefined(0xff);

        private int value;

        PowerState(int value) {
            this.value = value;
        }

        /**
         * Unlisted codes fall through to undefined, including 0xff itself and any negative value.
         */
        public static PowerState valueOf(int code) {
            PowerState state = undefined;
            switch (code) {
                case 0:
                    state = off;
                    break;
                case 1:
                    state = on;
                    break;
                case 0xa5:
                    state = clear;
                    break;
            }
            return state;
        }

        public int value() {
            return this.value;
        }

    }
}
