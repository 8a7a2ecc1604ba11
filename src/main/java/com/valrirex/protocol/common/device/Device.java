package com.valrirex.protocol.common.device;

import java.io.Serializable;

/**
 * Root of all device entities; CommonDevice holds the fields and the (de)serialisation.
 */
public abstract class Device implements Serializable {
	private static final long serialVersionUID = 1L;
}
