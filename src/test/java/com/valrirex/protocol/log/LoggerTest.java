package com.valrirex.protocol.log;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class LoggerTest {

    @After
    public void restore() {
        Logger.restoreDefaults();
    }

    @Test
    public void customPrinterGetsOnlyMessagesAtOrAboveLevel() {
        final StringBuilder got = new StringBuilder();
        Logger.setLogger(new LogPrinter() {
            public void print(Object msg) { got.append("p:" + msg + " "); }
            public void print(Object msg, Throwable t) { got.append("pt:" + msg + " "); }
            public void debug(Object msg) { got.append("d:" + msg + " "); }
            public void debug(Object msg, Throwable t) { got.append("dt:" + msg + " "); }
            public void error(Object msg) { got.append("e:" + msg + " "); }
            public void error(Object msg, Throwable t) { got.append("et:" + msg + " "); }
        });
        Logger.level = Logger.LEVEL_WARNING;
        Logger.log("info", Logger.LEVEL_INFO);
        Logger.log("warn", Logger.LEVEL_WARNING);
        Logger.log("debug", Logger.LEVEL_DEBUG);
        Logger.logWithThrowable("verbose", Logger.LEVEL_VERBOSE, new Exception());
        Logger.logWithThrowable("error", Logger.LEVEL_ERROR, new Exception());
        assertEquals("p:warn d:debug et:error ", got.toString());
    }
}
