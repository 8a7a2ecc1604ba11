package com.norsavan.yuein.activities;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TabHost;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(true, false);
    private LoginActivity login;

    @Before
    public void setUp() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void typeAndLogin(String user, String pass) {
        ((EditText) login.findViewById(R.id.tf_user)).setText(user);
        ((EditText) login.findViewById(R.id.tf_pass)).setText(pass);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** J1: the seeded user logs in and reaches TabActivity, whose first tab is MainActivity's grid. */
    @Test
    public void seededUserReachesHomeGrid() {
        typeAndLogin(AppTestSupport.USER, AppTestSupport.PASS);
        AppTestSupport.waitFor(login::isFinishing);
        assertEquals(AppTestSupport.USER, SessionManager.LOGIN_USER.getName());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());

        TabHost host = Robolectric.buildActivity(TabActivity.class, next).setup().get().getTabHost();
        Intent wifiTab = shadowOf(shadowOf(host).getSpecByTag("wifi_device")).getContentAsIntent();
        assertEquals(WifiDeviceActivity.class.getName(), wifiTab.getComponent().getClassName());
        Intent homeTab = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(MainActivity.class.getName(), homeTab.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, homeTab).setup().get();
        assertTrue(home.findViewById(R.id.btn_socket).isShown());
        assertTrue(home.findViewById(R.id.btn_ch4).isShown());
    }

    /** An empty password stops at its message; nothing connects. */
    @Test
    public void emptyPasswordSendsNothing() {
        typeAndLogin(AppTestSupport.USER, "");
        assertEquals(login.getString(R.string.please_input_pass), AppTestSupport.shownMessage(login));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(SessionManager.getInstance().isConnected());
    }

    /** A wrong password shows the server's error and stays on the login screen. */
    @Test
    public void wrongPasswordShowsServerError() {
        typeAndLogin(AppTestSupport.USER, "wrong");
        String error = login.getString(R.string.error_password);
        AppTestSupport.waitFor(() -> error.equals(AppTestSupport.shownMessage(login)));
        assertFalse(login.isFinishing());
        assertNull(SessionManager.LOGIN_USER);
    }
}
