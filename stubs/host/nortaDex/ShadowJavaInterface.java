package nortaDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native methods of nortaDex.JavaInterface (the video engine); see Engine.
 */
@Implements(value = JavaInterface.class, isInAndroidSdk = false)
public class ShadowJavaInterface {
    @Implementation
    protected void nativeInit(String workDir) {
        Engine.log("I", "Engine", "init in " + workDir);
        TalkListenerManager.OnInitFinish();
    }

    @Implementation
    protected String getIp() {
        return "127.0.0.1";
    }
}
