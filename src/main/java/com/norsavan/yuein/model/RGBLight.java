/*
 * Extends the on/off switch with a mode byte, a brightness and red, green and blue channels,
 * exchanged with the device as a fixed six-byte frame. writeState and readState use the same field
 * order, so a frame written by one round-trips through the other.
 */
package com.norsavan.yuein.model;

import android.util.Log;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.common.device.Device;

public class RGBLight extends Switcher {
    private final static String TAG = RGBLight.class.getSimpleName();
    private byte mode;
    /**
     * Defaults to 10 until a constructor, setter or readState replaces it.
     */
    private byte brightness = 10;                //亮度
    private byte red;                   //红色
    private byte green;                 //绿色
    private byte blue;                  //蓝色

    public RGBLight() {
    }

    public RGBLight(String id, String pid, String name, String place, boolean online, boolean on, byte mode, byte brightness, byte red, byte green, byte blue) {
        this.setId(id);
        this.setPid(pid);
        this.setName(name);
        this.setPlace(place);
        this.setOnline(online);

        this.setMode(mode);
        this.setOn(on);

        this.setMode(mode);

        this.setBrightness(brightness);
        this.setRed(red);
        this.setGreen(green);
        this.setBlue(blue);
    }

    public byte getMode() {
        return mode;
    }

    /**
     * Ints are narrowed to a byte, keeping only the low 8 bits: 200 is stored as -56, which still
     * goes out on the wire as 0xC8.
     */
    public void setMode(int mode) {
        this.mode = (byte) mode;
    }

    public byte getBrightness() {
        return brightness;
    }

    /**
     * Narrowed the same way as setMode, so values above 127 read back negative from getBrightness.
     */
    public void setBrightness(int brightness) {
        this.brightness = (byte) brightness;
    }

    public byte getRed() {
        return red;
    }

    public void setRed(byte red) {
        this.red = red;
    }

    public byte getGreen() {
        return green;
    }

    public void setGreen(byte green) {
        this.green = green;
    }

    public byte getBlue() {
        return blue;
    }

    public void setBlue(byte blue) {
        this.blue = blue;
    }

    @Override
    public byte[] writeState() {
        // Frame layout is the on flag (1 or 0), then mode, brightness, red, green and blue, each
        // one raw byte.
        byte[] bytes = new byte[6];
        int idx = 0;
        if (this.isOn()) {
            bytes[idx] = 1;
        } else {
            bytes[idx] = 0;
        }
        bytes[++idx] = mode;
        bytes[++idx] = brightness;
        bytes[++idx] = red;
        bytes[++idx] = green;
        bytes[++idx] = blue;
        return bytes;
    }

    @Override
    public Device readState(byte[] states) {
        // Frames under six bytes are only logged and leave every field as it was; bytes past the
        // sixth are ignored.
        if (states.length < 6) {
            Log.e(TAG, "Read state error:" + Utils.byte2Hex(states) + ", for deviceId:" + this.getId());
        } else {
            int idx = 0;
            // Any non-zero first byte counts as on, matching Switcher.readState.
            if (states[idx] == 0) {
                this.setOn(false);
            } else {
                this.setOn(true);
            }
            mode = states[++idx];
            brightness = states[++idx];
            // Colour channels are kept as signed bytes, so a channel value of 255 shows as -1 in
            // getRed and toString.
            red = states[++idx];
            green = states[++idx];
            blue = states[++idx];
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("(")
                .append(super.toString())
                .append(", mode:").append(mode)
                .append(", brightness:").append(brightness)
                .append(", red:").append(red)
                .append(", green:").append(green)
                .append(", blue:").append(blue)
                .append(")");
        return builder.toString();
    }

    @Override
    public RGBLight deepCopy() {
        return new RGBLight(this.getId(), this.getPid(), this.getName(), this.getPlace(),
                this.isOnline(), this.isOn(), this.mode, this.brightness, this.red, this.green, this.blue);
    }
}
