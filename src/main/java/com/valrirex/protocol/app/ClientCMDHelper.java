/*
 * Bridges a byte protocol and typed command objects. Outgoing ClientCommand objects get the
 * current serial and are encoded by the shared CommandCodec. Incoming streams are handed to an
 * IntLengthParser that delivers packets back through onResolvedPacket, where each packet is
 * validated, its header read, its body unzipped, and its command byte used to pick a ServerCommand
 * class; the result goes to the single CommandListener. The serial field links both directions:
 * parseCMD resets it to 0, each valid received packet updates it, and each outgoing command copies
 * it. Device parse requests from DeviceHelper are forwarded to the same listener.
 */
package com.valrirex.protocol.app;

import com.valrirex.protocol.log.Logger;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.CommandCodec;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.server.CMD01_ServerLoginPermit;
import com.valrirex.protocol.app.cmd.server.CMD03_ServerLoginRespond;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMD07_ServerRespondDeviceStatus;
import com.valrirex.protocol.app.cmd.server.CMD09_ServerControlResult;
import com.valrirex.protocol.app.cmd.server.CMD0B_ServerRegisterResult;
import com.valrirex.protocol.app.cmd.server.CMD0D_ServerAddMasterDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD0F_ServerAddSlaveDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD11_ServerDelDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD13_ServerModifyDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD15_ServerModifyUserResult;
import com.valrirex.protocol.app.cmd.server.CMD17_ServerQueryUserResult;
import com.valrirex.protocol.app.cmd.server.CMD19_ServerAddTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD21_ServerModifyTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD23_ServerDelTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD25_ServerQueryTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD27_ServerAddNormalDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD29_ServerDelNormalDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD2B_ServerSortNormalDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD2D_ServerQueryNormalDevices;
import com.valrirex.protocol.app.cmd.server.CMD2F_ServerAddSceneResult;
import com.valrirex.protocol.app.cmd.server.CMD31_ServerDelSceneResult;
import com.valrirex.protocol.app.cmd.server.CMD33_ServerModifySceneResult;
import com.valrirex.protocol.app.cmd.server.CMD35_ServerQuerySceneListResult;
import com.valrirex.protocol.app.cmd.server.CMD37_ServerAddSceneDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD39_ServerDelSceneDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD3B_ServerModifySceneDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD3D_ServerQuerySceneModeDevicesResult;
import com.valrirex.protocol.app.cmd.server.CMD51_ServerLogout;
import com.valrirex.protocol.app.cmd.server.CMD52_ServerJump;
import com.valrirex.protocol.app.cmd.server.CMD55_ServerControlResult;
import com.valrirex.protocol.app.cmd.server.CMD57_ServerQueryDeviceStatus;
import com.valrirex.protocol.app.cmd.server.CMD59_ServerChangePwdResponse;
import com.valrirex.protocol.app.cmd.server.CMD61_ServerForgetPwdResponse;
import com.valrirex.protocol.app.cmd.server.CMD63_ServerReturnValidateCode;
import com.valrirex.protocol.app.cmd.server.CMD65_ServerForgetPassSucc;
import com.valrirex.protocol.app.cmd.server.CMD67_ServerCheckUsernameAvailable;
import com.valrirex.protocol.app.cmd.server.CMD69_ServerReturnValidateCode;
import com.valrirex.protocol.app.cmd.server.CMD6B_ServerRegisterSucc;
import com.valrirex.protocol.app.cmd.server.CMD6D_ServerRespIRMode;
import com.valrirex.protocol.app.cmd.server.CMD6E_ServerIRBindSetup1;
import com.valrirex.protocol.app.cmd.server.CMD70_ServerBingSucc;
import com.valrirex.protocol.app.cmd.server.CMD72_ServerVerifyCodeSucc;
import com.valrirex.protocol.app.cmd.server.CMD74_ServerReturnParameter;
import com.valrirex.protocol.app.cmd.server.CMD76_ServerAddGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD78_ServerDelGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD7A_ServerModifyGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD7C_ServerReturnAllGroupInfo;
import com.valrirex.protocol.app.cmd.server.CMD7E_ServerAddDevice2GroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD80_ServerDelDeviceFromGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD82_ServerModifyGroupDevicesSucc;
import com.valrirex.protocol.app.cmd.server.CMD84_ServerRetrunGroupDevices;
import com.valrirex.protocol.app.cmd.server.CMD86_ServerAddGroupTimerSucc;
import com.valrirex.protocol.app.cmd.server.CMD88_ServerDelGroupTimerSucc;
import com.valrirex.protocol.app.cmd.server.CMD8A_ServerModifyGroupTImerSucc;
import com.valrirex.protocol.app.cmd.server.CMD8C_ServerReturnGroupTimer;
import com.valrirex.protocol.app.cmd.server.CMD8E_ServerControlGroupDeviceSucc;
import com.valrirex.protocol.app.cmd.server.CMD90_ServerRetrunListCount;
import com.valrirex.protocol.app.cmd.server.CMD92_ServerRetrunSubList;
import com.valrirex.protocol.app.cmd.server.CMD94_ServerSetTriggerSucc;
import com.valrirex.protocol.app.cmd.server.CMD96_ServerReturnTriggerList;
import com.valrirex.protocol.app.cmd.server.CMD98_ServerReturnHistoryRecord;
import com.valrirex.protocol.app.cmd.server.CMD9A_ServerSetCitySucc;
import com.valrirex.protocol.app.cmd.server.CMD9C_ServerReturnCityEnv;
import com.valrirex.protocol.app.cmd.server.CMDFB_ServerIdle;
import com.valrirex.protocol.app.cmd.server.CMDFD_ServerIdleSucc;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.DeviceHelper;
import com.valrirex.protocol.common.handler.IntLengthParser;
import com.valrirex.protocol.common.handler.PacketListener;
import com.valrirex.protocol.common.handler.PacketParser;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fills two callback roles: DeviceHelper.DeviceParser through parseFromDevice and PacketListener
 * through onResolvedPacket, and both hand their work to the listener field.
 */
public class ClientCMDHelper implements DeviceHelper.DeviceParser,PacketListener{
	/**
	 * Created lazily by getInstance; the constructor is public, so extra instances can still be
	 * built, and each one calls DeviceHelper.setParser.
	 */
	private static ClientCMDHelper instance;
	
	/**
	 * Reader for the stream most recently attached by parseCMD, which closes and replaces it on
	 * every call; it is null until the first call.
	 */
	private PacketParser packetUtil;
	//当前序列号
	private short serial=0;
	/**
	 * Sole receiver of parsed commands and device parse requests; while null, parsed commands are
	 * only logged and parseFromDevice returns null.
	 */
	private CommandListener listener;
	
	/**
	 * Registers this instance through DeviceHelper.setParser; parseFromDevice is the method that
	 * interface requires, and it forwards to the listener.
	 */
	public ClientCMDHelper(){
		DeviceHelper.setParser(this);
	}
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance; later calls return
	 * the cached object.
	 */
	public synchronized static ClientCMDHelper getInstance(){
		if(instance==null){
			instance=new ClientCMDHelper();
			// Logger's static block already starts at WARNING, so this changes something only if
			// the level was altered before the first getInstance call; building an instance with
			// new skips this line.
			Logger.level=Logger.LEVEL_WARNING;
		}
		return instance;
	}
	
	/**
	 * 发送命令
	 * @param out
	 * @param cmd
	 * @throws IOException 
	 */
	public void sendCMD(OutputStream out,ClientCommand cmd) throws IOException{
		// The guard checks WARNING, the level getInstance sets, so with default settings every
		// send is announced and the whole command dumped by Utils.dumpObjectValue before encoding.
		if(Logger.isLoggable(Logger.LEVEL_WARNING)){
			Logger.log("["+ClientCMDHelper.class.getSimpleName()+"]sending "+cmd.getClass().getSimpleName()+" command...", Logger.LEVEL_WARNING);
			Logger.log(Utils.dumpObjectValue(cmd), Logger.LEVEL_WARNING);
		}
		
		// Overwrites any serial the caller put on cmd with the value last taken from a received
		// packet, or 0 right after parseCMD attaches a stream.
		cmd.serial=this.serial;
		// The whole encoded packet is written in one call and then flushed, so it does not wait in
		// a buffered stream.
		out.write(CommandCodec.getInstance().encode(cmd));
		out.flush();
		
		// Reached only after write and flush return; an IOException from either propagates to the
		// caller and skips this log.
		if(Logger.isLoggable(Logger.LEVEL_WARNING)){
			Logger.log("["+ClientCMDHelper.class.getSimpleName()+"] send "+cmd.getClass().getSimpleName()+" command successfully.", Logger.LEVEL_WARNING);
		}
	}
	
	/**
	 * 獲取命令的字節流
	 * @param cmd
	 * @return
	 * @throws IOException
	 */
	public byte[] getCommandBytes(ClientCommand cmd) throws IOException{
		// Same logging and serial stamping as sendCMD, but the encoded bytes are returned for the
		// caller to transmit, and nothing is written here.
		if(Logger.isLoggable(Logger.LEVEL_WARNING)){
			Logger.log("["+ClientCMDHelper.class.getSimpleName()+"]sending "+cmd.getClass().getSimpleName()+" command...", Logger.LEVEL_WARNING);
			Logger.log(Utils.dumpObjectValue(cmd), Logger.LEVEL_WARNING);
		}
		
		cmd.serial=this.serial;
		return CommandCodec.getInstance().encode(cmd);
	}
	
	/**
	 * 解析命令
	 * @param data
	 */
	public void parseCMD(byte[] data) throws Exception{
		// Wraps the array in a stream and runs the stream overload, so the serial is reset to 0
		// and any previous parser is closed, exactly as for a live stream.
		parseCMD(new ByteArrayInputStream(data));
	}
	
	/**
	 * 解析命令
	 * @param is
	 * @throws Exception 
	 */
	public void parseCMD(InputStream is) throws Exception{
		// A new stream starts a new sequence: commands sent before its first valid packet arrives
		// carry serial 0.
		this.serial=0;
		// Only one parser is kept; the previous one is closed and dropped before the new stream
		// gets its own.
		if(packetUtil!=null){
			packetUtil.close();
			packetUtil=null;
		}
		packetUtil=new IntLengthParser(is);
		// The listener is set before startReading so that packets read from the very start reach
		// onResolvedPacket.
		packetUtil.setPacketListener(this);
		packetUtil.startReading();
	}
	
	/**
	 * 添加命令解析監聽器
	 * @param listener
	 */
	public void setCommandListener(CommandListener listener){
		// Replaces any earlier listener; passing null stops delivery of commands and makes
		// parseFromDevice return null.
		this.listener=listener;
	}
	
	/**
	 * Turns one packet into a ServerCommand in a fixed order: validate, read version and serial
	 * from the header, rebuild the body as command byte plus unzipped payload, and dispatch on
	 * that byte. A parsed command is then delivered; on failure the serial is still synced when
	 * the packet is valid.
	 */
	@Override
	public void onResolvedPacket(byte[] parsedData) {
		// Stays null on every failure path, and that null decides which branch runs after the try.
		ServerCommand cmd=null;
		try {
			//檢查數據包
			if(!CommandCodec.getInstance().isValidPacket(parsedData)){
				//數據包非法，不解析
				if(Logger.isLoggable(Logger.LEVEL_ERROR)){
					Logger.log("Illegal data, ignore it!", Logger.LEVEL_ERROR);
				}
				// Thrown inside its own try so the catch below logs it and leaves cmd null;
				// because validation failed, the serial is not updated afterwards either.
				throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
			}
			
			//拿到版本號
			byte version=parsedData[2];
			//拿到序列號
			short serialNum=CommandCodec.readSerial(parsedData);
			
			// The command code sits at packet index 13 and becomes data[0], which the switch reads
			// and each parse() receives first. A packet of exactly 14 bytes yields a one-byte
			// array with no body. Any exception here, including an out-of-range index, lands in
			// the catch below.
			byte[] data={parsedData[13]};
			// Bytes from index 14 onward are the compressed body. Example: a 40-byte packet gives
			// subData(parsedData, 14, 26), those 26 bytes are unzipped, and the result is appended
			// after the command byte; a failing unzip throws into the catch.
			if(parsedData.length>14){
				byte[] compressData=Utils.subData(parsedData, 14, parsedData.length-14);
				//解壓
				data=Utils.appendData(data, Utils.unGZip(compressData));
			}
			
			//解析命令
			switch (data[0]) {
			// Case labels are byte Command constants because the switch is on a signed byte. Codes of 0x80
			// and above only fit as negatives; for example, (byte) 0xFF is -1.
			case CMDFF_ServerException.Command://1111 1111服务端异常
				// Every case has the same shape: a new command object parses data, then receives
				// the packet's version and serial. Adding a command means importing its class and
				// adding a case with its compile-time Command constant; a duplicate constant would
				// not compile.
				cmd=new CMDFF_ServerException().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMDFD_ServerIdleSucc.Command://1111 1101服务端处理成功
				cmd=new CMDFD_ServerIdleSucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMDFB_ServerIdle.Command://1111 1011服务端闲置
				cmd=new CMDFB_ServerIdle().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD01_ServerLoginPermit.Command://0000 0001允许登陆
				cmd=new CMD01_ServerLoginPermit().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD03_ServerLoginRespond.Command://0000 0011服务端处理用户登陆
				cmd=new CMD03_ServerLoginRespond().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD05_ServerRespondAllDeviceList.Command://0000 0101服务端返回所有设备信息
				cmd=new CMD05_ServerRespondAllDeviceList().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD07_ServerRespondDeviceStatus.Command://0000 0111返回设备的状态
				cmd=new CMD07_ServerRespondDeviceStatus().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD09_ServerControlResult.Command://0000 1001出发遥控输入设备后返回结果
				cmd=new CMD09_ServerControlResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD0B_ServerRegisterResult.Command://0000 1011用户注册的结果返回
				cmd=new CMD0B_ServerRegisterResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD0D_ServerAddMasterDeviceResult.Command://0000 1101添加主设备的结果
				cmd=new CMD0D_ServerAddMasterDeviceResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD0F_ServerAddSlaveDeviceResult.Command://0000 1111添加从设备的结果
				cmd=new CMD0F_ServerAddSlaveDeviceResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD11_ServerDelDeviceResult.Command://0001 0001删除设备
				cmd=new CMD11_ServerDelDeviceResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD13_ServerModifyDeviceResult.Command://0001 0011修改设备
				cmd=new CMD13_ServerModifyDeviceResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD15_ServerModifyUserResult.Command://0001 0101修改用户信息
				cmd=new CMD15_ServerModifyUserResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD17_ServerQueryUserResult.Command://0001 0111查询用户信息
				cmd=new CMD17_ServerQueryUserResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD19_ServerAddTimerResult.Command://0001 1001添加计时器
				cmd=new CMD19_ServerAddTimerResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD21_ServerModifyTimerResult.Command://0010 0001修改计时器
				cmd=new CMD21_ServerModifyTimerResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD23_ServerDelTimerResult.Command://0010 0011删除计时器
				cmd=new CMD23_ServerDelTimerResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD25_ServerQueryTimerResult.Command://0010 0101一次性获得计时器
				cmd=new CMD25_ServerQueryTimerResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD27_ServerAddNormalDeviceResult.Command://0010 0111添加普通设备
				cmd=new CMD27_ServerAddNormalDeviceResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD29_ServerDelNormalDeviceResult.Command://0010 1001删除普通设备
				cmd=new CMD29_ServerDelNormalDeviceResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD2B_ServerSortNormalDeviceResult.Command://0010 1011普通设备排序
				cmd=new CMD2B_ServerSortNormalDeviceResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD2D_ServerQueryNormalDevices.Command://0010 1101获得普通设备的信息
				cmd=new CMD2D_ServerQueryNormalDevices().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD2F_ServerAddSceneResult.Command://0010 1111创建情景模式
				cmd=new CMD2F_ServerAddSceneResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD31_ServerDelSceneResult.Command://0011 0001删除情景模式
				cmd=new CMD31_ServerDelSceneResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD33_ServerModifySceneResult.Command://0011 0011修改情景模式
				cmd=new CMD33_ServerModifySceneResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD35_ServerQuerySceneListResult.Command://0011 0101获得情景模式列表
				cmd=new CMD35_ServerQuerySceneListResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD37_ServerAddSceneDeviceResult.Command://0011 0111将设别添加到情景模式
				cmd=new CMD37_ServerAddSceneDeviceResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD39_ServerDelSceneDeviceResult.Command://0011 1001将设备从情景模式中清除 
				cmd=new CMD39_ServerDelSceneDeviceResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD3B_ServerModifySceneDeviceResult.Command://0011 1011修改情景模式中的设备
				cmd=new CMD3B_ServerModifySceneDeviceResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD3D_ServerQuerySceneModeDevicesResult.Command://0011 1101获得情景模式中的所有设备
				cmd=new CMD3D_ServerQuerySceneModeDevicesResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
				
			// The order of cases, such as CMD52 before CMD51 here, has no effect on which class is
			// chosen, since the switch matches by value.
			case CMD52_ServerJump.Command://0101 0010要求客户服务器在指定IP地址上建立链接
				cmd=new CMD52_ServerJump().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD51_ServerLogout.Command://0101 0001退出登陆
				cmd=new CMD51_ServerLogout().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD55_ServerControlResult.Command://0101 0101遥控器指令返回
				cmd=new CMD55_ServerControlResult().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD57_ServerQueryDeviceStatus.Command://0101 0111客户端想服务端查询设备状态
				cmd=new CMD57_ServerQueryDeviceStatus().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD59_ServerChangePwdResponse.Command://0101 1001服务器返回修改密码的结果
				cmd=new CMD59_ServerChangePwdResponse().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD6B_ServerRegisterSucc.Command://0110 1011服务器返回注册用户成功的初步响应
				cmd=new CMD6B_ServerRegisterSucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD61_ServerForgetPwdResponse.Command://0110 0001客户端向服务器发送忘记密码提交结果
				cmd=new CMD61_ServerForgetPwdResponse().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD63_ServerReturnValidateCode.Command://0110 0011中转服务器校验验证码的结果
				cmd=new CMD63_ServerReturnValidateCode().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD65_ServerForgetPassSucc.Command://0110 0101验证码正确返回输入新密码的响应
				cmd=new CMD65_ServerForgetPassSucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD67_ServerCheckUsernameAvailable.Command://0110 0111服务器返回用户名查询结果
				cmd=new CMD67_ServerCheckUsernameAvailable().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD69_ServerReturnValidateCode.Command://0110 1001中转服务器发给服务端认证用户信息的结果
				cmd=new CMD69_ServerReturnValidateCode().parse(data).setVerAndSerNum(version, serialNum);
				break;
				
			case CMD6D_ServerRespIRMode.Command://0110 1101客户端指定遥控器设备的工作模式
				cmd=new CMD6D_ServerRespIRMode().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD6E_ServerIRBindSetup1.Command://0110 1110遥控器配件向客户端发送一级配对信息
				cmd=new CMD6E_ServerIRBindSetup1().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD70_ServerBingSucc.Command://0111 0000客户端向服务端发送二级配对信息
				cmd=new CMD70_ServerBingSucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD72_ServerVerifyCodeSucc.Command://0111 0010服务端比对遥控器与设备信息
				cmd=new CMD72_ServerVerifyCodeSucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD74_ServerReturnParameter.Command://0111 0100服务端向遥控器发送配置信息
				cmd=new CMD74_ServerReturnParameter().parse(data).setVerAndSerNum(version, serialNum);
				break;
				
			case CMD76_ServerAddGroupSucc.Command://0111 0110新增一个组
				cmd=new CMD76_ServerAddGroupSucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD78_ServerDelGroupSucc.Command://0111 1000删除一个组
				cmd=new CMD78_ServerDelGroupSucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD7A_ServerModifyGroupSucc.Command://0111 1010修改组
				cmd=new CMD7A_ServerModifyGroupSucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD7C_ServerReturnAllGroupInfo.Command://0111 1100返回所有组的信息
				cmd=new CMD7C_ServerReturnAllGroupInfo().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD7E_ServerAddDevice2GroupSucc.Command://0111 1110增加一个设备到组
				cmd=new CMD7E_ServerAddDevice2GroupSucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD80_ServerDelDeviceFromGroupSucc.Command://1000 0000删除组上的一个设备
				cmd=new CMD80_ServerDelDeviceFromGroupSucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD82_ServerModifyGroupDevicesSucc.Command://1000 0010修改一个多个组上的设备
				cmd=new CMD82_ServerModifyGroupDevicesSucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD84_ServerRetrunGroupDevices.Command://1000 0100返回所有组上的设备
				cmd=new CMD84_ServerRetrunGroupDevices().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD86_ServerAddGroupTimerSucc.Command://1000 0110为一个设备设置计时器
				cmd=new CMD86_ServerAddGroupTimerSucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD88_ServerDelGroupTimerSucc.Command://1000 1000删除一个设备的计时器
				cmd=new CMD88_ServerDelGroupTimerSucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD8A_ServerModifyGroupTImerSucc.Command://1000 1010修改一个设备的计时器
				cmd=new CMD8A_ServerModifyGroupTImerSucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD8C_ServerReturnGroupTimer.Command://1000 1100返回所有组上一个设备的计时器
				cmd=new CMD8C_ServerReturnGroupTimer().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD8E_ServerControlGroupDeviceSucc.Command://1000 1110控制组一个设备的状态
				cmd=new CMD8E_ServerControlGroupDeviceSucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD90_ServerRetrunListCount.Command://1001 0000返回列表数量
				cmd=new CMD90_ServerRetrunListCount().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD92_ServerRetrunSubList.Command://1001 0010返回子列表
				cmd=new CMD92_ServerRetrunSubList().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD94_ServerSetTriggerSucc.Command://1001 0100为逻辑设备设置触发器
				cmd=new CMD94_ServerSetTriggerSucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD96_ServerReturnTriggerList.Command://1001 0110返回所有逻辑设备的触发信息
				cmd=new CMD96_ServerReturnTriggerList().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD98_ServerReturnHistoryRecord.Command://1001 1000返回所有历史记录
				cmd=new CMD98_ServerReturnHistoryRecord().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD9A_ServerSetCitySucc.Command://1001 1010设置城市地址
				cmd=new CMD9A_ServerSetCitySucc().parse(data).setVerAndSerNum(version, serialNum);
				break;
			case CMD9C_ServerReturnCityEnv.Command://1001 1100返回城市环境信息
				cmd=new CMD9C_ServerReturnCityEnv().parse(data).setVerAndSerNum(version, serialNum);
				break;
			// Reached for any command byte without a case; if the packet itself is valid, the
			// failure branch below still adopts its serial.
			default:
				if(Logger.isLoggable(Logger.LEVEL_ERROR)){
					Logger.log("Parse error, unkonwn command!",Logger.LEVEL_ERROR);
				}
				// INFO is 1, below the WARNING (2) threshold that getInstance sets, so this hex
				// dump appears only after the level is lowered; INFO output goes through the
				// printer's error() method.
				if(Logger.isLoggable(Logger.LEVEL_INFO)){
					Logger.log("Unable to parse command from the bytes: \n " +Utils.byte2Hex(parsedData), Logger.LEVEL_INFO);
				}
				// Thrown only to reach the common catch; it never leaves this method.
				throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
			}
		} catch (Exception e) {
			// Catches everything from validation, header reads, unzipping and every parse() call,
			// so no parsing exception escapes to the caller; the message is logged at ERROR
			// together with the exception.
			if(Logger.isLoggable(Logger.LEVEL_ERROR)){
				Logger.logWithThrowable("["+ClientCMDHelper.class.getSimpleName()+"]"+e.getMessage(),Logger.LEVEL_ERROR,e);
			}
			cmd=null;
		}
		
		// On success the serial is adopted and the command logged at WARNING before the listener
		// sees it.
		if(cmd!=null){
			// Adopts the parsed command's serial, so the next sendCMD or getCommandBytes stamps
			// this value on its command.
			this.serial=cmd.serial;
			
			if(Logger.isLoggable(Logger.LEVEL_WARNING)){
				Logger.log("["+ClientCMDHelper.class.getSimpleName()+"] read "+cmd.getClass().getSimpleName()+" command successfully.", Logger.LEVEL_WARNING);
				Logger.log(Utils.dumpObjectValue(cmd), Logger.LEVEL_WARNING);
			}
			// Without a listener the command is dropped after logging. The call is outside the
			// try, so an exception thrown by the listener is not caught here and reaches the
			// caller of onResolvedPacket.
			if(listener!=null){
				listener.onReceiveCommand(cmd);
			}
		}
		else {//解析失败时仍同步数据包中的序列号
			if(Logger.isLoggable(Logger.LEVEL_ERROR)){
				Logger.log("["+ClientCMDHelper.class.getSimpleName()+"] read command fail!", Logger.LEVEL_ERROR);
			}
			// Validation is repeated because the failure may have been validation itself. Only a
			// valid packet supplies its serial: an unknown command code or a broken body still
			// moves the serial forward, while an invalid packet leaves it unchanged.
			if(CommandCodec.getInstance().isValidPacket(parsedData)){
				this.serial=CommandCodec.readSerial(parsedData);
			}
		}
	}

	/**
	 * Implements DeviceHelper.DeviceParser by delegating to the listener's parseDevice with the
	 * same arguments; with no listener it returns null, so callers must handle a null device.
	 */
	@Override
	public CommonDevice parseFromDevice(String sn, int type, String state) {
		if(listener!=null){
			return listener.parseDevice(sn,type,state);
		}
		
		return null;
	}
	
	/**
	 * Single callback set by setCommandListener, covering both services this helper offers: parsed
	 * server commands and device construction.
	 */
	public interface CommandListener{
		/**
		 * Called once per packet that parsed into a command, after the serial has been updated, on
		 * whatever thread called onResolvedPacket.
		 */
		void onReceiveCommand(ServerCommand cmd);
		/**
		 * Receives sn, type and state unchanged from parseFromDevice, and its return value becomes
		 * that method's result.
		 */
		CommonDevice parseDevice(String sn,int type,String state);
	}
}
