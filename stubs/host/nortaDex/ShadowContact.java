package nortaDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native methods of nortaDex.Contact (the video engine's phone book); see Engine.
 */
@Implements(value = Contact.class, isInAndroidSdk = false)
public class ShadowContact {
    @Implementation
    protected static String getCloudNameByNumber(String number) {
        return Engine.nameOf(number);
    }
}
