package com.valrirex.protocol.log;

/**
 * Prints to System.out, errors to System.err.
 */
public class DefaultLogPrinter implements LogPrinter {

    @Override
    public void print(Object msg) {
        System.out.println(msg);
    }

    @Override
    public void print(Object msg, Throwable t) {
        System.out.println(msg);
        t.printStackTrace(System.out);
    }

    @Override
    public void debug(Object msg) {
        System.out.println("[DEBUG] " + msg);
    }

    @Override
    public void debug(Object msg, Throwable t) {
        System.out.println("[DEBUG] " + msg);
        t.printStackTrace(System.out);
    }

    @Override
    public void error(Object msg) {
        System.err.println(msg);
    }

    @Override
    public void error(Object msg, Throwable t) {
        System.err.println(msg);
        t.printStackTrace();
    }
}
