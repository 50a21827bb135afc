/*
 * Static logging facade whose level-named overloads take a message, or a tag followed by
 * alternating attribute names and values. The throwable helpers at the end behave differently from
 * those overloads. They format a full stack trace with the Android log utility and write it at
 * error level, under the caller's tag or under "error".
 */
package com.cyratro.sdk.log;

import android.util.Log;

// The public log methods are no-ops in this build; the private helpers are never called.
public class Logger {

    private static final String TAG = "Omelet SDK";

    /**
     * Arguments are still evaluated at each call site, so string concatenation passed into any
     * verbose, info, warn or debug overload costs work even though nothing is written.
     */
    public static void verbose(String message) {
    }

    public static void verbose(String tag, String message) {
    }

    public static void verbose(String tag, String attrName, String attrValue) {
    }

    public static void verbose(String tag, String attr1Name, String attr1Value,
            String attr2Name) {
    }

    public static void verbose(String tag, String attr1Name, String attr1Value,
            String attr2Name, String attr2Value, String attr3Name) {
    }

    public static void verbose(String tag, String attr1Name, String attr1Value,
            String attr2Name, String attr2Value, String attr3Name, String attr3Value,
            String attr4Name) {
    }

    public static void verbose(String tag, String attr1Name, String attr1Value,
            String attr2Name, String attr2Value, String attr3Name, String attr3Value,
            String attr4Name, String attr4Value, String attr5Name) {
    }

    private static void logVerbose(Object... object) {
        StringBuilder builder = new StringBuilder();
        for (Object message : object) {
            if (message == null)
                message = "null";
            builder.append(message.toString());

        }
        Log.v(TAG, "[prod] " + builder.toString());
    }

    public static void info(String message) {
    }

    public static void info(String tag, String attrName, String attrValue, String attr2Name) {
    }

    public static void warn(String tag, String message) {
    }

    public static void debug(String message) {
    }

    public static void debug(String tag, String message) {
    }

    public static void debug(String tag, String attrName, String attrValue) {
    }

    public static void debug(String tag, String attr1Name, String attr1Value, String attr2Name) {
    }

    public static void debug(String tag, String attr1Name, String attr1Value,
            String attr2Name, String attr2Value) {
    }

    public static void debug(String tag, String attr1Name, String attr1Value,
            String attr2Name, String attr2Value, String attr3Name) {
    }

    public static void debug(String tag, String attr1Name, String attr1Value,
            String attr2Name, String attr2Value, String attr3Name, String attr3Value) {
    }

    public static void debug(String tag, String attr1Name, String attr1Value,
            String attr2Name, String attr2Value, String attr3Name, String attr3Value,
            String attr4Name) {
    }

    public static void debug(String tag, String attr1Name, String attr1Value,
            String attr2Name, String attr2Value, String attr3Name, String attr3Value,
            String attr4Name, String attr4Value, String attr5Name) {
    }

    private static void logDebug(Object... object) {
        StringBuilder builder = new StringBuilder();
        for (Object message : object) {
            if (message == null)
                message = "null";
            builder.append(message.toString());

        }

        Log.d(TAG, "[prod] " + builder.toString());
    }

    /**
     * Passing a throwable here records nothing; use reportThrowable or logThrowable when the stack
     * trace must reach the log.
     */
    public static void error(Throwable throwable) {
    }

    public static void error(String message) {
    }

    public static void error(String tag, String message) {
    }

    public static void error(String tag, String attrName, String attrValue) {
    }

    public static void error(String tag, String attr1Name, String attr1Value,
            String attr2Name) {
    }

    public static void error(String tag, String attr1Name, String attr1Value,
            String attr2Name, String attr2Value, String attr3Name) {
    }

    public static void error(String tag, String attr1Name, String attr1Value,
            String attr2Name, String attr2Value, String attr3Name, String attr3Value,
            String attr4Name) {
    }

    private static void logError(Object... object) {
        StringBuilder builder = new StringBuilder();
        for (Object message : object) {
            if (message == null)
                message = "null";
            builder.append(message.toString());

        }
        Log.e(TAG, "[prod] " + builder.toString());
    }

    /**
     * Renders the throwable, including its chain of causes, as the multi-line text built by
     * Log.getStackTraceString.
     */
    public static String stackTraceOf(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /**
     * Writes the whole trace as a single error-level entry under the given tag, bypassing the
     * silent error overloads above.
     */
    public static void logThrowable(String tag, Throwable throwable) {
        Log.e(tag, stackTraceOf(throwable));
    }

    /**
     * Shared sink for caught exceptions: the preference and advertising-ID helpers call this, so
     * their reports land at error level tagged "error".
     */
    public static void reportThrowable(Throwable throwable) {
        logThrowable("error", throwable);
    }
}
