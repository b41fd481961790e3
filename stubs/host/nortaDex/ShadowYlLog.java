/*
 * Each level goes to Engine.log, tagged D, V, I, W or E.
 */
package nortaDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native logger nortaDex.YlLog (the video engine's log); see Engine.
 */
@Implements(value = YlLog.class, isInAndroidSdk = false)
public class ShadowYlLog {
    @Implementation
    protected static void d(String tag, String msg) {
        Engine.log("D", tag, msg);
    }

    @Implementation
    protected static void v(String tag, String msg) {
        Engine.log("V", tag, msg);
    }

    @Implementation
    protected static void i(String tag, String msg) {
        Engine.log("I", tag, msg);
    }

    @Implementation
    protected static void w(String tag, String msg) {
        Engine.log("W", tag, msg);
    }

    @Implementation
    protected static void e(String tag, String msg) {
        Engine.log("E", tag, msg);
    }
}
