/*
 * Wraps Android's Log under one fixed tag and drops every message unless the static debug flag,
 * false by default, has been switched on with setDebugModeEnabled. The flag is shared
 * process-wide, so enabling it anywhere turns on logging for every caller. Overloads that take a
 * source class prefix the message as Class: message.
 */
package org.brarotro.tfa.lib.util;

import android.util.Log;

public class TFALogger {

    /**
     * Static and mutable, and read on each log call, so a toggle takes effect from the next call.
     */
    private static boolean debugMode = false;
    private static final boolean VERBOSE = true;
    private static final String DEBUG_TAG = "brarotro-tfa-android";

    public static boolean isDebugModeEnabled() {
        return debugMode;
    }

    public static void setDebugModeEnabled(boolean debugMode) {
        TFALogger.debugMode = debugMode;
    }

    public static void verbose(String message) {
        if (TFALogger.isDebugModeEnabled())
            Log.v(DEBUG_TAG, message);
    }

    /**
     * verbose and debug take the source class first, but info, warn and error take it second. Both
     * arguments are Strings, so swapped arguments compile and print reversed.
     */
    public static void verbose(String sourceClass, String message) {
        if (TFALogger.isDebugModeEnabled())
            Log.v(DEBUG_TAG, sourceClass + ": " + message);
    }

    public static void debug(String message) {
        if (TFALogger.isDebugModeEnabled())
            Log.d(DEBUG_TAG, message);
    }

    public static void debug(String sourceClass, String message) {
        if (TFALogger.isDebugModeEnabled())
            Log.d(DEBUG_TAG, sourceClass + ": " + message);
    }

    /**
     * Goes through printStackTrace to standard error rather than through Log, so the output
     * carries no tag.
     */
    public static void debug(Exception ex) {
        if (TFALogger.isDebugModeEnabled())
            ex.printStackTrace();
    }

    public static void info(String message) {
        if (TFALogger.isDebugModeEnabled())
            Log.i(DEBUG_TAG, message);
    }

    public static void info(String message, String sourceClass) {
        if (TFALogger.isDebugModeEnabled())
            Log.i(DEBUG_TAG, sourceClass + ": " + message);
    }

    public static void warn(String message) {
        if (TFALogger.isDebugModeEnabled())
            Log.w(DEBUG_TAG, message);
    }

    public static void warn(String message, String sourceClass) {
        if (TFALogger.isDebugModeEnabled())
            Log.w(DEBUG_TAG, sourceClass + ": " + message);
    }

    public static void error(String message) {
        if (TFALogger.isDebugModeEnabled())
            Log.e(DEBUG_TAG, message);
    }

    public static void error(String message, String sourceClass) {
        if (TFALogger.isDebugModeEnabled())
            Log.e(DEBUG_TAG, sourceClass + ": " + message);
    }
}
