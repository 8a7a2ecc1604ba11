/*
 * Builds and reads the UDP packet layout: a two-byte header, a version byte at index 2, a length
 * byte at 3, a two-byte serial at 4–5, a four-byte checksum at 6–9, and a command body from index
 * 10 whose first byte picks the command class. encode writes this layout and fills the checksum
 * with DefaultChecksum2. The parse methods check the header, slice out the fields at fixed offsets
 * and dispatch on the command byte. They try the device-side classes (UCMD01, UCMD02), the
 * app-side class (UCMD00), or both in turn. An optional CommandParseListener sees the command
 * byte, checksum and raw packet before decoding.
 */
package com.valrirex.protocol.udp.cmd;

import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.common.NamedValue;
import com.valrirex.protocol.common.ParamValidator;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.common.checksum.ChecksumAlgorithm;
import com.valrirex.protocol.common.checksum.DefaultChecksum2;
import com.valrirex.protocol.device.cmd.CommandParseListener;
import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.log.Logger;
import com.valrirex.protocol.udp.cmd.app.UCMD00_InitialDevice;
import com.valrirex.protocol.udp.cmd.device.UCMD01_DeviceIntialResult;
import com.valrirex.protocol.udp.cmd.device.UCMD02_DeviceBroadcast;

import java.io.IOException;

public final class UCommandFactory {
	private ChecksumAlgorithm checksumAlgorithm;
	private CommandParseListener parseListener;
	
	private static UCommandFactory instance = null;
	
	/**
	 * getInstance shares one factory, but the constructor is public, and each separately built
	 * factory keeps its own parse listener.
	 */
	public static synchronized UCommandFactory getInstance()	{
		if(instance==null){
			instance = new UCommandFactory();
		}
		return instance;
	}
	
	public UCommandFactory(){
		checksumAlgorithm = new DefaultChecksum2();
	}
	
	/**
	 * Tries the device-side commands first. If the command byte matches neither, the catch block
	 * reads the same fields again and tries the app-side UCMD00 before failing with
	 * CODE_UNKNOWN_COMMAND. Any other CommandException is rethrown unchanged, such as a bad
	 * header, or a packet of exactly 10 bytes with no command byte.
	 */
	public final DCommand parseCommand(byte[] cmdData) throws CommandException	{
		DCommand cmd;
		byte version;
		byte[] serial;
		byte[] udpSum;
		byte[] commandData;
		byte CMDByte;
		
		try {
			// 校验数据包的有效性
			if(!isValidData(cmdData)) {
				if(Logger.isLoggable(Logger.LEVEL_ERROR))
					Logger.log("Data is illeage, ignore!", Logger.LEVEL_ERROR);
				if(Logger.isLoggable(Logger.LEVEL_INFO))
					Logger.log("Ignored data is: \n" + Utils.byte2Hex(cmdData), Logger.LEVEL_INFO);
				
				throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
			}
			
			// Every field is read at a fixed offset, and the length byte at index 3 is never
			// compared with the array length, so any trailing bytes become part of commandData.
			version = cmdData[2];
			serial = extractSerial(cmdData);
			udpSum = extractChecksum(cmdData);
			commandData = extractCommandData(cmdData);
			CMDByte = commandByte(commandData);
			
        	// The listener runs before the command byte is matched, so it also sees packets that
        	// turn out to be unknown. The app-side retry in the catch block does not call it
        	// again.
        	if(parseListener!=null)
        		parseListener.doParse(this, CMDByte, udpSum, cmdData);

        	switch (CMDByte) {
        	case UCMD01_DeviceIntialResult.Command:
        		cmd = new UCMD01_DeviceIntialResult().decode(commandData).setParameter(version, serial, udpSum);
        		break;
        	case UCMD02_DeviceBroadcast.Command:
        		cmd = new UCMD02_DeviceBroadcast().decode(commandData).setParameter(version, serial, udpSum);
        		break;
        	default:
        		throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
	        }
		}catch(CommandException e){
			// Only an unknown command byte leads to the app-side retry. A CommandException with
			// any other code, including one raised while decoding, propagates.
			if(e.getCode()==ErrorCode.CODE_UNKNOWN_COMMAND){
				// 校验数据包的有效性
				if(!isValidData(cmdData)) {
					if(Logger.isLoggable(Logger.LEVEL_ERROR))
						Logger.log("Illegal data, ignore it!", Logger.LEVEL_ERROR);
					if(Logger.isLoggable(Logger.LEVEL_INFO))
						Logger.log("Ignored data is: \n" + Utils.byte2Hex(cmdData), Logger.LEVEL_INFO);
				        	
					throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
				}
				
				version = cmdData[2];
	        	serial = extractSerial(cmdData);
	        	udpSum = extractChecksum(cmdData);
	        	commandData = extractCommandData(cmdData);
	        	CMDByte = commandByte(commandData);

	        	
	        	switch (CMDByte) {
	            case UCMD00_InitialDevice.Command:
	            	cmd = new UCMD00_InitialDevice().decode(commandData).setParameter(version, serial, udpSum);
	            	break;
	            default:
	            	throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
	            }
			}else{
				throw e;
			}
		}
		
		return cmd;
	}
	
	/**
	 * Decodes only the device-originated commands and returns them typed as UDeviceCommand, with
	 * no app-side fallback.
	 */
	public final UDeviceCommand parseDeviceCommand(byte[] cmdData) throws CommandException
    {
        UDeviceCommand cmd;
        byte version;
        byte[] serial;
        byte[] udpSum;
        byte[] commandData;
        byte CMDByte;

        // 校验数据包的有效性
        if(!isValidData(cmdData)) {
        	if(Logger.isLoggable(Logger.LEVEL_ERROR))
        		Logger.log("Data is illeage, ignore!", Logger.LEVEL_ERROR);
        	if(Logger.isLoggable(Logger.LEVEL_INFO))
            Logger.log("Ignored data is: \n" + Utils.byte2Hex(cmdData), Logger.LEVEL_INFO);
        	
            throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
        }
        
        version = cmdData[2];
        serial = extractSerial(cmdData);
        udpSum = extractChecksum(cmdData);
        commandData = extractCommandData(cmdData);
        CMDByte = commandByte(commandData);
        
        if(parseListener!=null)
        	parseListener.doParse(this, CMDByte, udpSum, cmdData);
        

        switch (CMDByte) {
        case UCMD01_DeviceIntialResult.Command:
        	cmd = new UCMD01_DeviceIntialResult().decode(commandData).setParameter(version, serial, udpSum);
        	break;
        case UCMD02_DeviceBroadcast.Command:
        	cmd = new UCMD02_DeviceBroadcast().decode(commandData).setParameter(version, serial, udpSum);
        	break;
        default:
        	throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
        }

        return cmd;
    }

	
	private static byte[] extractCommandData(byte[] cmdData){
		// Everything after the 10 fixed bytes is the body. A packet of exactly 10 bytes gives an
		// empty array, which commandByte rejects with CODE_PARSE_ERROR.
		byte[] commandData = new byte[cmdData.length - 10];
		System.arraycopy(cmdData, 10, commandData, 0, commandData.length);
		return commandData;
	}
	
	private static byte commandByte(byte[] commandData) throws CommandException{
		if(commandData.length == 0){
			throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
		}
		return commandData[0];
	}
	
	private static byte[] extractChecksum(byte[] cmdData){
		byte[] udpsum = new byte[4];
		// The checksum field is bytes 6 to 9, copied into a new four-byte array.
		System.arraycopy(cmdData, 6, udpsum, 0, udpsum.length);
		return udpsum;
	}
	
	/**
	 * Public so a caller can recover the serial from a packet that failed to decode. It needs at
	 * least 6 bytes, which isValidData's 10-byte minimum covers.
	 */
	public static byte[] extractSerial(byte[] cmdData){
		byte[] serial = new byte[2];
		System.arraycopy(cmdData, 4, serial, 0, 2);
		return serial;
	}
	
	private static void noOp() throws CommandException{
		
	}
	
	/**
	 * Works like parseDeviceCommand but for app-originated packets, recognising only UCMD00.
	 */
	public final UAPPCommand parseAppCommand(byte[] cmdData) throws CommandException
    {
        UAPPCommand cmd;
        byte version;
        byte[] serial;
        byte[] udpSum;
        byte[] commandData;
        byte CMDByte;

        // 校验数据包的有效性
        if(!isValidData(cmdData)) {
        	
        	if(Logger.isLoggable(Logger.LEVEL_ERROR)){
        		Logger.log("Illegal data, ignore it!", Logger.LEVEL_ERROR);
        	}
        	
        	if(Logger.isLoggable(Logger.LEVEL_INFO))
            Logger.log("Ignored data is: \n" + Utils.byte2Hex(cmdData), Logger.LEVEL_INFO);
        	
            throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
        }
        
        version = cmdData[2];
        serial = extractSerial(cmdData);
        udpSum = extractChecksum(cmdData);
        commandData = extractCommandData(cmdData);
        CMDByte = commandByte(commandData);
        if(parseListener!=null){
        	parseListener.doParse(this, CMDByte, udpSum, cmdData);;
        }
        
        switch (CMDByte) {
        case UCMD00_InitialDevice.Command:
        	cmd = new UCMD00_InitialDevice().decode(commandData).setParameter(version, serial, udpSum);
        	break;
        default:
        	throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
        }

        return cmd;
    }

	public final byte[] encode(DCommand command, byte[] serial) throws IOException,CommandException{
		ParamValidator.validate(new NamedValue<byte[], Integer>("serial", serial, 2));

		// The given serial and protocol version 0 are written into the command object itself, so
		// afterwards it holds what was sent, including the checksum stored below.
		command.serial = serial;
		command.protocolVer = 0;
		byte[] body = command.encodeBody();
		// Packet size is the body plus the 10 fixed bytes, so a 5-byte body gives a 15-byte
		// packet.
		byte[] data = new byte[body.length + 10];
		
		writeHeader(data);
		setVersion(data, command.getProtocolVer());
		setLength(data, data.length);
		setSerial(data, command.getSerial());
		setCommandData(data, body);
		
		// The checksum is computed only after every other field is written, while bytes 6 to 9 are
		// still zero from array creation. Writing it earlier would make the checksum cover part of
		// itself.
		byte[] checksum = this.checksumAlgorithm.calculate(data, command.getSerial());
		command.checksum = checksum;
		setChecksum(data, checksum);
		
		return data;
	}
	
	/**
	 * Recomputes with the three-argument calculate, which takes a key, unlike encode. It then
	 * compares the first real.length bytes of expected against the result.
	 */
	public final boolean verifyChecksum(byte[] expected, byte[] cmdData, byte[] serial, byte[] key){
		byte[] real;
		real = checksumAlgorithm.calculate(cmdData, serial, key);
        return Utils.bytesEquals(real,0 , expected, 0, real.length);
	}
	
	/**
	 * Checks only the 10-byte minimum length and the two header bytes. The version, length byte
	 * and checksum are not examined, so passing here does not mean the packet will decode.
	 */
	public static boolean isValidData(byte[] data){
		if(data == null || data.length < 10){
			if(Logger.isLoggable(Logger.LEVEL_INFO)){
				Logger.log("Data's length is illegal!", Logger.LEVEL_INFO);
			}
			return false;
		}
		

		if((data[0] != ProtocolConstants.HEADER[0]) || (data[1] != ProtocolConstants.HEADER[1])){
		     if(Logger.isLoggable(Logger.LEVEL_INFO)){
		          Logger.log("Data's header is illegal for :\n" + Utils.byte2Hex(new byte[]{data[0], data[1]}), Logger.LEVEL_INFO);
		}
		return false;
		}
		return true;
	}
	
	private static void writeHeader(byte[] data){
		// Copies the whole HEADER array, while isValidData compares only its first two bytes.
		System.arraycopy(ProtocolConstants.HEADER, 0, data, 0, ProtocolConstants.HEADER.length);
	}
	
	private static void setVersion(byte[] data, byte ver){
		data[2] = ver;
	}
	
	private static void setLength(byte[] data,int len){
		// Holds the total packet size, 15 in the example above. The cast keeps only the low eight
		// bits, so a 300-byte packet records 44.
		data[3] = (byte) len;
	}
	
	private static void setSerial(byte[] data,byte[] serial){
		System.arraycopy(serial, 0, data, 4, serial.length);
	}
	
	private static void setCommandData(byte[] data, byte[] commandData){
		System.arraycopy(commandData, 0, data, 10, commandData.length);
	}
	
	private static void setChecksum(byte[] data,byte[] checksum){
		System.arraycopy(checksum, 0, data, 6, checksum.length);
	}
	
	private static void checkSerial(byte[] serial)throws CommandException{	  
		// The same serial check that encode performs on entry.
		NamedValue<byte[], Integer> p = new NamedValue<byte[], Integer>("serial", serial, 2);
		ParamValidator.validate(p);
	}
	
	public final void setParseListener(CommandParseListener l){
		parseListener = l;
	}
	
}
