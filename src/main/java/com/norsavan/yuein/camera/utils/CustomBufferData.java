/*
 * Pairs a custom buffer header with its payload bytes.
 */
package com.norsavan.yuein.camera.utils;

public class CustomBufferData {
	public CustomBufferHead head;
	public byte[] data;
}
