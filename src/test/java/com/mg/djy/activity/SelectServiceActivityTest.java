/*
 * Checks the launcher screen that asks for a server address. It rejects an empty address, and it
 * stores an entered address both through ShareCacheUtils and in ApiManager.HOSTS before launching
 * LoginActivity, which keeps that address. An address without a scheme is reached over https, and
 * once a server is chosen, a later launch forwards straight to login.
 */
package com.mg.djy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.mg.djy.Portal;
import com.mg.djy.R;
import com.mg.djy.net.ApiManager;
import com.mg.djy.util.ShareCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectServiceActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SelectServiceActivity launch() {
        // Building from the package's real launch intent means each test also confirms that
        // SelectServiceActivity is the launcher entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SelectServiceActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SelectServiceActivity.class, launcher).setup().get();
    }

    @Test
    public void firstRunSavesTheServerAndLoginKeepsIt() {
        SelectServiceActivity form = launch();
        EditText url = form.findViewById(R.id.server_setting_url);

        // Saving with an empty field shows the empty-address toast and leaves the screen open.
        form.onClickSaveServerUrl(null);
        assertEquals("服务器地址不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        String address = Portal.server().getAddress();
        url.setText(address);
        form.onClickSaveServerUrl(null);
        // The address already has a scheme, so the cached text and ApiManager.HOSTS are the same
        // string.
        assertEquals(address, ShareCacheUtils.getServiceAddress(app).serviceUrl);
        assertEquals(address, ApiManager.HOSTS);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Building LoginActivity from the forwarded intent must leave both the stored address and
        // the host unchanged.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(address, ApiManager.HOSTS);
        assertEquals(address, ShareCacheUtils.getServiceAddress(app).serviceUrl);
        assertNotNull(login.findViewById(R.id.logo));
        assertNotNull(login.findViewById(R.id.editAccount));
        assertNotNull(login.findViewById(R.id.editPass));
        assertNotNull(login.findViewById(R.id.login_panl));
    }

    @Test
    public void addressWithoutSchemeIsReachedOverHttps() {
        SelectServiceActivity form = launch();
        ((EditText) form.findViewById(R.id.server_setting_url)).setText("portal.example:8443");
        form.onClickSaveServerUrl(null);
        assertEquals("portal.example:8443", ShareCacheUtils.getServiceAddress(app).serviceUrl);
        assertEquals("https://portal.example:8443", ApiManager.HOSTS);
    }

    @Test
    public void secondLaunchGoesStraightToLogin() {
        // Portal.choose stores a server first, so the launcher finishes at once and starts
        // LoginActivity.
        Portal.choose(app);
        SelectServiceActivity trampoline = launch();
        assertTrue(trampoline.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(trampoline).getNextStartedActivity().getComponent().getClassName());
    }
}
