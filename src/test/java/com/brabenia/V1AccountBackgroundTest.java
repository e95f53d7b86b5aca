package com.brabenia;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brabenia.activitys.LyServiceActivity;
import com.brabenia.lyzbstore.LyzbApplication;
import com.brabenia.lyzbstore.manager.AppVersionManager;
import com.brabenia.project.NetWorkTime;
import com.brabenia.receivers.CdNetWorkReceiver;
import com.brabenia.service.AppVersionService;
import com.brabenia.service.LoginService;
import com.brabenia.tool.LyPreference;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8 job 6: the V1 background parts (login check service, version service, network receiver). */
@RunWith(RobolectricTestRunner.class)
public class V1AccountBackgroundTest {
    private StoreServer s;
    private Application app;

    @Before
    public void setUp() throws Exception {
        s = V1Support.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private Intent resolved(Class<?> cls) {
        Intent intent = new Intent().setClassName(app, cls.getName());
        assertNotNull("manifest declares " + cls.getName(), app.getPackageManager().resolveService(intent, 0));
        return intent;
    }

    @Test
    public void loginServiceCachesTheDefaultAddressOfTheKeptCertificate() throws Exception {
        // logged out: the server refuses the list and nothing is cached
        Robolectric.buildService(LoginService.class, resolved(LoginService.class)).create().startCommand(0, 0);
        V1Support.waitUntil(() -> s.calls().contains("POST /baseapi/GetAddressList"));
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ACache.get(app).getAsJSONObject("defaultaddress"));

        // what the register (or login) job leaves behind: the server's certificate under "Certificate"
        new LyPreference(app).setString("Certificate", s.certificateFor("zhangsan"));
        Robolectric.buildService(LoginService.class, resolved(LoginService.class)).create().startCommand(0, 0);
        V1Support.waitUntil(() -> ACache.get(app).getAsJSONObject("defaultaddress") != null);

        JSONObject address = ACache.get(app).getAsJSONObject("defaultaddress");
        assertEquals("A1", address.getString("Id"));
        assertEquals("解放碑步行街8号", address.getString("Address"));
    }

    @Test
    public void versionServiceFetchesTheServersVersionAndOffersTheUpdate() throws Exception {
        AppVersionManager.serverVersion = "";
        Robolectric.buildService(AppVersionService.class, resolved(AppVersionService.class)).create().startCommand(0, 0);
        V1Support.waitUntil(() -> !AppVersionManager.serverVersion.isEmpty());

        assertEquals(s.version().name, AppVersionManager.serverVersion);
        assertEquals(s.url() + "/Download/store-2.0.0.apk", AppVersionManager.Sversionaddress);
        assertEquals(s.version().notes, AppVersionManager.versionString);
        // the installed version differs from the server's: an update is offered
        assertFalse(new AppVersionManager(app).isupdate());
    }

    @Test
    public void networkChangeSetsTheCacheTime() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // delivered through the manifest (a non-Activity context: the code then sets a fresh instance)
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        V1Support.waitUntil(() -> true);

        // from an Activity's context the application's cache time follows the network
        LyServiceActivity a = V1Support.launch(LyServiceActivity.class, new Intent()).get();
        new CdNetWorkReceiver().onReceive(a, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(NetWorkTime.WIFI, ((LyzbApplication) app).getCacheTime());
        shadowOf(cm).setActiveNetworkInfo(null);
        new CdNetWorkReceiver().onReceive(a, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(NetWorkTime.NONET, ((LyzbApplication) app).getCacheTime());
    }
}
