/*
 * Static fields holding the current device's name, password and id.
 */
package com.norsavan.yuein.camera.utils;

public class SystemValue
{
	public static String deviceName = null;
	public static String devicePass = null;	
	public static String deviceId = null;
}
