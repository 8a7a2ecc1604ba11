/*
 * Header of a custom buffer: a start code and the payload length.
 */
package com.norsavan.yuein.camera.utils;

public class CustomBufferHead {
	public int startcode;
	public int length;
}
