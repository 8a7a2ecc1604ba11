package com.norsavan.yuein.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.activities.KeepLiveActivity;
import com.norsavan.yuein.helper.ActivityHelper;
import com.norsavan.yuein.helper.SessionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashSet;
import java.util.Set;

/** J29: the keep-alive services, the 1 px screen-off window and the connectivity receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(false, false);
    private ServiceController<PushService> push;

    @After
    public void tearDown() {
        if (push != null) push.destroy(); // out of the foreground: no reconnect after the test
        ActivityHelper.service = null;
    }

    private static String next(ShadowApplication app) {
        Intent i = app.getNextStartedService();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void servicesKeepEachOtherAndTheScreenWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication sa = shadowOf(app);
        assertEquals(PushService.class.getName(), next(sa)); // MyApplication.onCreate
        AppTestSupport.startServer();
        AppTestSupport.login();

        push = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        assertTrue(push.get().foreground);
        Set<String> started = new HashSet<>();
        for (String s; (s = next(sa)) != null; ) started.add(s);
        assertTrue(started.contains(ProtectService.class.getName()));

        Robolectric.buildService(ProtectService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK)); // neither service is running now
        shadowOf(Looper.getMainLooper()).idle();
        started.clear();
        for (String s; (s = next(sa)) != null; ) started.add(s);
        assertTrue(started.contains(PushService.class.getName()));
        assertTrue(started.contains(ProtectService.class.getName()));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent keep = sa.getNextStartedActivity();
        assertEquals(KeepLiveActivity.class.getName(), keep.getComponent().getClassName());
        KeepLiveActivity live = Robolectric.buildActivity(KeepLiveActivity.class, keep).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(live.isFinishing());

        // network gone: onNetChange drops the session
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.waitFor(() -> !SessionManager.getInstance().isConnected());
    }
}
