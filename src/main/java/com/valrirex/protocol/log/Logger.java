/*
 * Static logging switch: a global numeric threshold and an enable flag gate each message, which is
 * then routed by level to a replaceable LogPrinter. INFO and ERROR go to error(), DEBUG to
 * debug(), VERBOSE and WARNING to print().
 */
package com.valrirex.protocol.log;

public final class Logger {
	public static final int LEVEL_VERBOSE=0;
	public static final int LEVEL_INFO=1;
	public static final int LEVEL_WARNING=2;
	public static final int LEVEL_DEBUG=3;
	public static final int LEVEL_ERROR=4;
	
	public static int level=LEVEL_VERBOSE;
	public static boolean enabled=true;
	
	static {
		// Runs after the initializer on the level field, so the starting threshold is WARNING (2),
		// not VERBOSE.
		level = LEVEL_WARNING;
		logger = new DefaultLogPrinter();
	}
	
	/**
	 * Has no initializer, so the printer assigned in the static block above is kept.
	 */
	private static LogPrinter logger;

	public static void setLogger(LogPrinter logger) {
		Logger.logger = logger;
	}
	
	protected static void resetLevel(){
		level=Logger.LEVEL_VERBOSE;
	}
	
	protected static void restoreDefaults(){
		level=Logger.LEVEL_WARNING;
		logger = new DefaultLogPrinter();
	}
	
	
	public static void log(Object msg,int level){
		if(!enabled){
			return;
		}
		
		if(logger==null){
			logger=new DefaultLogPrinter();
		}
		
		// Comparison is numeric: with level 2, WARNING (2), DEBUG (3) and ERROR (4) pass, while
		// VERBOSE and INFO are dropped.
		if(level>=Logger.level){
			switch (level) {
			case Logger.LEVEL_INFO:
			case Logger.LEVEL_ERROR:
				logger.error(msg);
				break;
				
			case Logger.LEVEL_DEBUG:
				logger.debug(msg);
				break;

			default:
				logger.print(msg);
				break;
			}
		}
	}
	

	public static void logWithThrowable(Object msg, int level, Throwable t) {
		if (!enabled) {
			return;
		}
		
		if(logger==null){
			logger=new DefaultLogPrinter();
		}

		if (level >= Logger.level) {
			switch (level) {
			case Logger.LEVEL_INFO:
			case Logger.LEVEL_ERROR:
				logger.error(msg, t);
				break;

			case Logger.LEVEL_DEBUG:
				logger.debug(msg, t);
				break;

			default:
				logger.print(msg, t);
				break;
			}
		}
	}
	
	public static boolean isLoggable(int level){
		return enabled && level>=Logger.level;
	}
}
