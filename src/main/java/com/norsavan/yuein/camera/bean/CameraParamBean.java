/*
 * Immutable holder of one camera's image settings, keyed by device id; Serializable, so it can be
 * put into an Intent or Bundle extra.
 */
package com.norsavan.yuein.camera.bean;

import java.io.Serializable;

public class CameraParamBean implements Serializable {
    String did;
    int brightness;
    int contrast;
    int flip;
    int ircut;
    int resolution;

    /**
     * Parameter order differs from field order: resolution comes second, before brightness, so
     * callers must pass it in that position.
     */
    public CameraParamBean(String did, int resolution, int brightness, int contrast, int flip, int ircut) {
        this.did = did;
        this.resolution = resolution;
        this.brightness = brightness;
        this.contrast = contrast;
        this.flip = flip;
        this.ircut = ircut;
    }

    public String getDid() {
        return did;
    }

    public int getResolution() {
        return resolution;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public int getFlip() {
        return flip;
    }

    public int getIrcut() {
        return ircut;
    }
}
