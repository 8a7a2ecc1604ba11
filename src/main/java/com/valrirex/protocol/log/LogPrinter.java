package com.valrirex.protocol.log;

/**
 * Where Logger sends its messages: INFO and ERROR to error, DEBUG to debug, the rest to print.
 */
public interface LogPrinter {

    void print(Object msg);

    void print(Object msg, Throwable t);

    void debug(Object msg);

    void debug(Object msg, Throwable t);

    void error(Object msg);

    void error(Object msg, Throwable t);
}
