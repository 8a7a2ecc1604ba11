/*
 * Models a device whose only state is an on/off flag, encoded as one byte for the device protocol;
 * RGBLight and TwoStateDevice extend the frame with more fields.
 */
package com.norsavan.yuein.model;

import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;

public class Switcher extends CommonDevice {
    private static final long serialVersionUID = 5100453786653687149L;

    private boolean on;    //开关状态

    public Switcher() {
        this.setType(0);
    }

    public Switcher(String id, String pid, String name, String place, boolean online, boolean on) {
        this.setType(0);
        this.setId(id);
        this.setPid(pid);
        this.setName(name);
        this.setPlace(place);
        this.setOnline(online);
        this.setOn(on);
    }

    /**
     * 是否为open
     */
    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("(")
                .append(super.toString())
                .append(", on:").append(this.isOn())
                .append(")");
        return builder.toString();
    }

    @Override
    public byte[] writeState() {
        byte[] states = {0};
        if (this.isOn()) {
            states[0] = 1;
        } else {
            states[0] = 0;
        }
        return states;
    }

    @Override
    public Device readState(byte[] states) {
        // Only the first byte is read: 0 means off and any other value, for example 0x02, means
        // on. An empty array throws ArrayIndexOutOfBoundsException.
        if (states[0] == 0) {
            this.setOn(false);
        } else {
            this.setOn(true);
        }
        return this;
    }

    @Override
    public void defaultState(String attch) {
        // The attch argument is ignored, and the default is always off.
        this.setOn(false);
    }

    /**
     * Copies the base fields and the flag through the full constructor, which also resets type to
     * 0.
     */
    public Switcher deepCopy() {
        return new Switcher(this.getId(), this.getPid(), this.getName(), this.getPlace(), this.isOnline(), this.on);
    }
}
