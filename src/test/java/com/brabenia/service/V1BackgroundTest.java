/*
 * Checks three background parts of the app, each against a fresh local store server. Logging in
 * must start a service that stores the user's default address as JSON in ACache. The version
 * service must copy the server's version name, full download address and notes into static fields
 * of AppVersionManager. The connectivity receiver must set the application's cache time from the
 * active network type: wifi, mobile or none. The test creates and starts each service itself with
 * Robolectric, after checking that the manifest declares it.
 */
package com.brabenia.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brabenia.V1Support;
import com.brabenia.activitys.LyAboutActivity;
import com.brabenia.activitys.LyLoginActivity;
import com.brabenia.lyzbstore.LyzbApplication;
import com.brabenia.lyzbstore.manager.AppVersionManager;
import com.brabenia.project.NetWorkTime;
import com.brabenia.receivers.CdNetWorkReceiver;
import com.brabenia.utils.ACache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The V1 background parts: LoginService, AppVersionService and CdNetWorkReceiver. */
@RunWith(RobolectricTestRunner.class)
public class V1BackgroundTest {
    private StoreServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = V1Support.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Explicit intent for the class, asserting first that the package manager resolves it, so a
     * service left out of the manifest fails at this point.
     */
    private Intent resolved(Class<?> cls) {
        Intent intent = new Intent().setClassName(app, cls.getName());
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        return intent;
    }

    @Test
    public void loginServiceCachesTheDefaultAddressOfTheKeptCertificate() throws Exception {
        // zhangsan, who has a default address, logs in through V1's login, which starts the service
        LyLoginActivity login = V1Support.login("zhangsan", "123456");
        Intent started = shadowOf(login).getNextStartedService();
        assertNotNull(app.getPackageManager().resolveService(started, 0));
        // The login screen's start is only recorded, so the service is created here and given one
        // start command (flags 0, start id 1) to do its work.
        Robolectric.buildService(LoginService.class, started).create().startCommand(0, 1);

        V1Support.waitUntil(() -> ACache.get(app).getAsJSONObject("defaultaddress") != null);
        JSONObject address = ACache.get(app).getAsJSONObject("defaultaddress");
        assertEquals("张三", address.getString("Name"));
        assertEquals(1, address.getInt("MemberAddressState"));
    }

    @Test
    public void appVersionServiceReadsTheServersVersion() throws Exception {
        // Emptied first because the wait below ends on any non-empty value, and a value left in
        // this static field from earlier would end it before the service has read the server.
        AppVersionManager.serverVersion = "";
        Robolectric.buildService(AppVersionService.class, resolved(AppVersionService.class)).create().startCommand(0, 1);

        V1Support.waitUntil(() -> !AppVersionManager.serverVersion.isEmpty());
        assertEquals(server.version().name, AppVersionManager.serverVersion);
        // The download address is the server's base URL with the version file's path joined
        // straight on, so the service must add no separator and drop none.
        assertEquals(server.url() + server.version().file, AppVersionManager.Sversionaddress);
        assertEquals(server.version().notes, AppVersionManager.versionString);
    }

    @Test
    public void networkChangeSetsTheCacheTime() {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        assertTrue(app.getPackageManager().queryBroadcastReceivers(change, 0).stream()
                .anyMatch(r -> r.activityInfo.name.equals(CdNetWorkReceiver.class.getName())));
        // its code reaches the application through the Activity it is given
        Activity screen = Robolectric.buildActivity(LyAboutActivity.class).setup().get();
        LyzbApplication application = (LyzbApplication) screen.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Called directly with the Activity as context instead of sent as a broadcast, so the
        // receiver gets screen and reaches the application through it.
        new CdNetWorkReceiver().onReceive(screen, change);
        assertEquals(NetWorkTime.WIFI, application.getCacheTime());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        new CdNetWorkReceiver().onReceive(screen, change);
        assertEquals(NetWorkTime.PHONE, application.getCacheTime());

        // With no active network the cache time must become NONET, replacing the PHONE value set
        // just before.
        shadowOf(cm).setActiveNetworkInfo(null);
        new CdNetWorkReceiver().onReceive(screen, change);
        assertEquals(NetWorkTime.NONET, application.getCacheTime());
    }
}
