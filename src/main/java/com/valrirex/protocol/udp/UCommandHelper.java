/*
 * Connects a byte stream, or byte arrays pushed in by hand, to the UDP command factory. A
 * ByteLengthParser splits the bytes into packets, and the packet listener decodes each one through
 * UCommandFactory and hands it to the registered CommandListener. Every received packet with a
 * valid header updates a shared two-byte serial, guarded by lock, which outgoing commands then
 * carry. parseCMD(InputStream) starts a fresh session and resets that serial to zeros.
 */
package com.valrirex.protocol.udp;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.common.handler.ByteLengthParser;
import com.valrirex.protocol.common.handler.PacketListener;
import com.valrirex.protocol.common.handler.PacketParser;
import com.valrirex.protocol.device.cmd.CommandParseListener;
import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.log.Logger;
import com.valrirex.protocol.udp.cmd.UCommandFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCommandHelper {
	
	private static UCommandHelper instance = null;
	private PacketParser handler;
	private CommandListener listener;
	private UCommandFactory commandFactory;
	
	private Object lock = new Object();
	
	private byte[] serial;//start with [00 00]
	private PacketListener packetListener = new PacketListener() {
		@Override
		public void onResolvedPacket(byte[] data) {
			DCommand cmd;
			try {
				cmd = commandFactory.parseCommand(data);
			}catch(Exception e){
				if(Logger.isLoggable(Logger.LEVEL_ERROR)){
					Logger.logWithThrowable(getClass().getSimpleName() + " read command fail" , Logger.LEVEL_ERROR, e);
				}
				if(commandFactory.isValidData(data)){
					synchronized (lock) {
						setSerial(commandFactory.extractSerial(data));
					}
				}
				return;
			}
			
			synchronized (lock) {
				setSerial(cmd.serial);
			}
			
			if(Logger.isLoggable(Logger.LEVEL_WARNING)){
				Logger.log(getClass().getSimpleName() + " read " + cmd.getClass().getSimpleName() + " command success", Logger.LEVEL_WARNING);
				Logger.log(Utils.dumpObjectValue(cmd), Logger.LEVEL_WARNING);
			}
			if(listener!=null){
				listener.onReceiveCommand(cmd);
			}
		}
	};
	
	public static synchronized UCommandHelper getInstance(){
		if(instance==null){
			instance = new UCommandHelper();
			// The first call also sets the global logger level to INFO, replacing any level set
			// before it.
			Logger.level = Logger.LEVEL_INFO;
		}
		
		return instance;
	}
	
	public UCommandHelper(){
		commandFactory	= UCommandFactory.getInstance();
		// Replaces whatever parse listener the shared factory singleton had with one that does
		// nothing.
		commandFactory.setParseListener(new CommandParseListener() {
			
			@Override
			public void doParse(Object commandFactory, byte CMDByte, byte[] checksum, byte[] rawData) {
				
			}
		});
	}
	
	public void sendCMD(OutputStream os , DCommand cmd) throws IOException,CommandException{
		if(Logger.isLoggable(Logger.LEVEL_WARNING)){
			Logger.log(getClass().getSimpleName() + "sending " + cmd.getClass().getSimpleName() + " command", Logger.LEVEL_WARNING);
			Logger.log(Utils.dumpObjectValue(cmd), Logger.LEVEL_WARNING);
		}
		synchronized (lock) {
			// An unset serial is filled from the last received packet, or with two zero bytes
			// before any packet arrives.
			if(cmd.serial == null){
				cmd.serial = getSerial();
			}
		}
		byte[ ] data = getCommandBytes(cmd);
		os.write(data);
		os.flush();
		if(Logger.isLoggable(Logger.LEVEL_WARNING)){
			Logger.log(getClass().getSimpleName() + "send "  + cmd.getClass().getSimpleName() + " command successfully", Logger.LEVEL_WARNING);
		}
	}
	
	public byte[] getCommandBytes(DCommand cmd) throws IOException,CommandException{
		synchronized (lock) {
			// Encodes under the lock so the shared serial cannot change part-way through; encode
			// writes this value into cmd.serial.
			return commandFactory.encode(cmd, getSerial());
		}
	}
	
	public void parseCMD(byte[] data) throws Exception	{
		if(handler==null){
			// Created lazily with no stream and reused on later calls, so bytes reach it only
			// through feed.
			handler = new ByteLengthParser(null);
			handler.setPacketListener(packetListener);
		}
		handler.feed(data);
	}
	
	public void parseCMD(InputStream inputStream) throws Exception{
		synchronized(lock){
			// Each new stream starts with serial 00 00. Any earlier parser is closed and dropped
			// before the new one starts reading.
			setSerial(new byte[2]);
		}
		if(handler!=null){
			handler.close();
			handler = null;
		}
		handler = new ByteLengthParser(inputStream);
		handler.setPacketListener(packetListener);
		handler.startReading();
	}
	
	public void setCommandListener(CommandListener listener){
		this.listener = listener;
	}
	
	private byte[] getSerial(){
		// Hands out a new zero serial while none has been received; otherwise returns the shared
		// array itself.
		return serial == null ? new byte[2] : serial;
	}
	
	private void setSerial(byte[] serial){
		this.serial = serial;
	}
	
	public static interface CommandListener{
		void onReceiveCommand(DCommand cmd);
	}

}
