/*
 * Builds the log, native-crash and zip paths under the work directory. They are read once when the
 * class loads, so a later work-dir change does not affect them.
 */
package com.lanvilio.sdk;

import nortaDex.JavaInterface;

public class Constant {

    public static final String LANVILIO_LOGCAT_LOG_PATH = JavaInterface.getInstance().getWorkDir() + "/log";

    public static final String LANVILIO_NATIVE_LOG_PATH = JavaInterface.getInstance().getWorkDir() + "/native_crash";

    public static final String LANVILIO_LOGCAT_ZIP_PATH = JavaInterface.getInstance().getWorkDir() + "/log.zip";
}
