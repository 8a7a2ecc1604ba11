/*
 * Models a switch that also reports a remaining battery level. readState reads a two-byte frame,
 * the on flag followed by the level, and maps the level through the nested Electricity enum.
 * writeState sends a single fixed byte. deepCopy and toString carry the level alongside the base
 * switch fields.
 */
package com.norsavan.yuein.model;

import android.util.Log;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.common.device.Device;

/**
 * 有两种开关状态的设备
 */
public class TwoStateDevice extends Switcher {
    private final static String TAG = TwoStateDevice.class.getSimpleName();
    /**
     * UNDEFINED until a frame or constructor supplies a level.
     */
    private Electricity electricity = Electricity.UNDEFINED;  //剩余电量

    public TwoStateDevice() {
    }

    public TwoStateDevice(String id, String pid, String name, String place, boolean online, boolean on, Electricity electricity) {
        this.setType(0);
        this.setId(id);
        this.setPid(pid);
        this.setName(name);
        this.setPlace(place);
        this.setOnline(online);
        this.setOn(on);
        this.setElectricity(electricity);
    }

    @Override
    public byte[] writeState() {
        // The frame is always the single byte 1, whatever the on flag or level.
        byte[] states = new byte[1];
        states[0] = 1;
        return states;
    }

    @Override
    public Device readState(byte[] states) {
        // Frames under two bytes are only logged, leaving the flag and level unchanged.
        if (states.length < 2) {
            Log.e(TAG, "Read state error:" + Utils.byte2Hex(states) + ", for deviceId:" + this.getId());
        } else {
            // Unlike Switcher, only exactly 1 means on; 0, 2 or any other value means off.
            if (1 == states[0]) {
                this.setOn(true);
            } else {
                this.setOn(false);
            }
            // The signed byte is widened without masking, so 0xFF arrives as -1; either way, any
            // value outside 0..3 maps to UNDEFINED.
            this.setElectricity(Electricity.valueOf(states[1]));
        }
        return this;
    }

    @Override
    public TwoStateDevice deepCopy() {
        return new TwoStateDevice(this.getId(), this.getPid(), this.getName(), this.getPlace(), this.isOnline(), this.isOn(), this.getElectricity());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("(")
                .append(super.toString())
                .append(", electricity:").append(this.getElectricity())
                .append(")");
        return builder.toString();
    }

    public Electricity getElectricity() {
        return electricity;
    }

    public void setElectricity(Electricity electricity) {
        this.electricity = electricity;
    }

    public enum Electricity {
        EMPTY(0),
        LOW(1),
        MIDDLE(2),
        HIGH(3),
        UNDEFINED(0XFF);

        private int value;

        private Electricity(int value) {
            this.value = value;
        }

        public static Electricity valueOf(int level) {
            Electricity electricity = UNDEFINED;
            // Levels 0 to 3 map to their constants, and everything else, including 0xFF, yields
            // UNDEFINED.
            switch (level) {
                case 0:
                    electricity = EMPTY;
                    break;
                case 1:
                    electricity = LOW;
                    break;
                case 2:
                    electricity = MIDDLE;
                    break;
                case 3:
                    electricity = HIGH;
                    break;
            }
            return electricity;
        }

        public int value() {
            return this.value;
        }
    }
}
