/*
 * Callback that receives one recorded video data buffer with its type, length, offset and gop.
 */
package com.norsavan.yuein.camera.listener;

public interface VideoRecorder {
	void VideoRecordData(int type, byte[] data, int length, int offset, int gop);
}
