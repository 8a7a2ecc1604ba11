/*
 * Encodes device commands for sending and decodes received bytes into DCommand objects through
 * CommandCodec. Received bytes pass through a ByteLengthParser, which is either fed arrays or
 * reads a stream, and reach packetListener. That listener records the serial from a valid header,
 * parses the command, keeps the key from a DCMD00_ServerStartConnect and passes the command on to
 * the CommandListener. The serial and the key are used for both encoding and checksum checks;
 * while unset, they fall back to fresh 2- and 4-byte arrays.
 */
package com.valrirex.protocol.device;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.common.handler.ByteLengthParser;
import com.valrirex.protocol.common.handler.PacketListener;
import com.valrirex.protocol.common.handler.PacketParser;
import com.valrirex.protocol.device.cmd.CommandCodec;
import com.valrirex.protocol.device.cmd.CommandParseListener;
import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.device.cmd.server.DCMD00_ServerStartConnect;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DClientCMDHelper {
	  /**
	   * getInstance shares this one instance, but the constructor is public, so separate helpers
	   * with their own serial and key can also exist.
	   */
	  private static DClientCMDHelper instance;
	  private CommandCodec commandFactory;
	  private CommandListener listener;
	  private PacketParser handler;
	  private byte[] key;
	  private byte[] serial;

	  /**
	   * Checksums are checked for every command except DCMD00_ServerStartConnect, the command that
	   * delivers the key. A mismatch throws IllegalStateException out of this callback.
	   */
	  private CommandParseListener parseListener = new CommandParseListener()
	  {
	    public void doParse(Object source, byte commandByte, byte[] data_checksum, byte[] data) {
	      if (commandByte != DCMD00_ServerStartConnect.Command) {
	        // The check runs on a copy, leaving data as the codec passed it.
	        byte[] dataCopy = new byte[data.length];
	        System.arraycopy(data, 0, dataCopy, 0, data.length);

	        boolean check = DClientCMDHelper.this.commandFactory.verifyChecksum(data_checksum, dataCopy, DClientCMDHelper.this.getSerial(), DClientCMDHelper.this.getKey());
	        if (!check)
	          throw new IllegalStateException("Checksum error!");
	      }
	    }
	  };

	  public DClientCMDHelper() { this.commandFactory = new CommandCodec();

	    this.commandFactory.setListener(this.parseListener);
	  }

	  /**
	   * Only the first call sets the global Logger.level to INFO, which changes logging for all
	   * code that uses Logger.
	   */
	  public static synchronized DClientCMDHelper getInstance()
	  {
	    if (instance == null) {
	      instance = new DClientCMDHelper();
	      Logger.level = Logger.LEVEL_INFO;
	    }
	    return instance;
	  }

	  public void sendCMD(OutputStream output, DCommand command)
	    throws IOException, CommandException
	  {
	    if (Logger.isLoggable(Logger.LEVEL_WARNING)) {
	      Logger.log("[" + DClientCMDHelper.class.getSimpleName() + "] sending " + command.getClass().getSimpleName() + " command...", Logger.LEVEL_WARNING);

	      Logger.log(Utils.dumpObjectValue(command), Logger.LEVEL_WARNING);
	    }

	    // The command is encoded with the current serial and key, so it reflects the latest packet
	    // received.
	    byte[] buffer = getCommandBytes(command);

	    output.write(buffer);
	    output.flush();

	    if (Logger.isLoggable(Logger.LEVEL_WARNING))
	      Logger.log("[" + DClientCMDHelper.class.getSimpleName() + "] send " + command.getClass().getSimpleName() + " command successfully.", Logger.LEVEL_WARNING);
	  }

	  public byte[] getCommandBytes(DCommand cmd)
	    throws IOException, CommandException
	  {
	    return this.commandFactory.encodeCommand(cmd, getSerial(), getKey());
	  }

	  /**
	   * Parse failures are logged and the packet is dropped without notifying the listener.
	   */
	  private PacketListener packetListener = new PacketListener()
	  {
	    public void onResolvedPacket(byte[] data) {
	      if (CommandCodec.isValidHeader(data)) {
	        // The serial is updated before parseCommand, so any checksum check made during
	        // parsing, and later encodes, use this packet's serial.
	        DClientCMDHelper.this.setSerial(CommandCodec.extractSerial(data));
	      }

	      DCommand cmd = null;
	      try {
	        cmd = DClientCMDHelper.this.commandFactory.parseCommand(data);
	      }
	      catch (Exception e) {
	        if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
	          Logger.logWithThrowable("[" + DClientCMDHelper.class.getSimpleName() + "] read command fail!", Logger.LEVEL_ERROR, e);
	        }

	        if (Logger.isLoggable(Logger.LEVEL_INFO)) {
	          Logger.log("[" + DClientCMDHelper.class.getSimpleName() + "] dump bytes: \n" + Utils.byte2Hex(data), Logger.LEVEL_INFO);
	        }

	        return;
	      }

	      if (Logger.isLoggable(Logger.LEVEL_WARNING)) {
	        Logger.log("[" + DClientCMDHelper.class.getSimpleName() + "] read " + cmd.getClass().getSimpleName() + " command successfully.", Logger.LEVEL_WARNING);

	        Logger.log(Utils.dumpObjectValue(cmd), Logger.LEVEL_WARNING);
	      }

	      // The key is stored before the listener runs, so a reply sent from onReceiveCommand is
	      // encoded with it.
	      if ((cmd instanceof DCMD00_ServerStartConnect)) {
	        DClientCMDHelper.this.setKey(((DCMD00_ServerStartConnect)cmd).getKey());
	      }

	      if (DClientCMDHelper.this.listener != null)
	        DClientCMDHelper.this.listener.onReceiveCommand(cmd);
	    }
	  };

	  /**
	   * The feed-only parser is created once with a null stream and then reused, so a packet split
	   * across calls is joined. A call to parseCMD(InputStream) replaces it.
	   */
	  public void parseCMD(byte[] data)
	    throws Exception
	  {
	    if (this.handler == null) {
	      this.handler = new ByteLengthParser(null);
	      this.handler.setPacketListener(this.packetListener);
	    }
	    this.handler.feed(data);
	  }

	  /**
	   * This resets the serial, closes any earlier parser and its stream, and then blocks in
	   * startReading until the stream fails or ends, which always ends in an exception.
	   */
	  public void parseCMD(InputStream input) throws Exception {
	    setSerial(new byte[2]);
	    if (this.handler != null) {
	      this.handler.close();
	      this.handler = null;
	    }
	    this.handler = new ByteLengthParser(input);
	    this.handler.setPacketListener(this.packetListener);
	    this.handler.startReading();
	  }

	  public void setCommandListener(CommandListener listener) {
	    this.listener = listener;
	  }

	  /**
	   * While unset, each call returns a new array, so the default value is never shared.
	   */
	  private byte[] getKey() {
	    if (this.key == null)
	      return new byte[4];
	    return this.key;
	  }

	  private void setKey(byte[] key) {
	    this.key = key;
	  }

	  private byte[] getSerial() {
	    if (this.serial == null)
	      return new byte[2];
	    return this.serial;
	  }

	  private void setSerial(byte[] serial) {
	    this.serial = serial;
	  }

	  public static abstract interface CommandListener
	  {
	    public abstract void onReceiveCommand(DCommand command);
	  }
}
