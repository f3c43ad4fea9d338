/*
 * Sends the upload client's messages to one java.util.logging logger named AGCLogger, info at INFO
 * level and error at SEVERE.
 */
package com.huawei.agconnect.crash.symbol.lib.log;

import java.util.logging.Logger;

/**
 * The upload client's log.
 */
public final class AGCLogger {
    private static final Logger LOGGER = Logger.getLogger("AGCLogger");

    private AGCLogger() {
    }

    public static void info(String msg) {
        LOGGER.info(msg);
    }

    public static void error(String msg) {
        LOGGER.severe(msg);
    }
}
