package com.norsavan.yuein.activities;

import android.widget.TextView;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.helper.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();
    private SettingActivity setting;

    @Before
    public void setUp() {
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** J7: version (the manifest's versionName), account and e-mail of the logged-in user; About and Help open. */
    @Test
    public void showsVersionAccountEmailAboutHelp() {
        assertEquals("1.0", text(setting, R.id.btn_version));
        assertEquals(AppTestSupport.USER, text(setting, R.id.btn_account));
        assertEquals("demo@example.com", text(setting, R.id.btn_email));

        setting.findViewById(R.id.tv_about_us).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        assertEquals(about.getString(R.string.version) + " 1.0", text(about, R.id.about_version_code));
        setting.findViewById(R.id.btn_help).performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        assertEquals(help.getString(R.string.help), text(help, R.id.tv_title));
    }

    /** J6: sign out returns to Login with the session closed and auto-login off, also in the saved config. */
    @Test
    public void signOutClosesSession() {
        setting.findViewById(R.id.btn_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        AppTestSupport.waitFor(() -> !SessionManager.getInstance().isConnected());
        assertNull(SessionManager.LOGIN_USER);
        assertFalse(SharedPreferencesHelper.getSharedPreferences(setting).getBoolean("key_auto_login", true));
    }
}
