package com.norsavan.yuein.activities;

import android.widget.EditText;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(true, false);

    private static void submit(RegisterActivity reg, String name, String email) {
        ((EditText) reg.findViewById(R.id.et_account)).setText(name);
        ((EditText) reg.findViewById(R.id.et_email)).setText(email);
        ((EditText) reg.findViewById(R.id.et_pass)).setText("pw1234");
        reg.findViewById(R.id.btn_ok).performClick();
    }

    /** J3: from Login while offline; a bad e-mail sends nothing, a new name is sent once connected (0x74), Login then logs it in. */
    @Test
    public void registerOfflineThenBackAtLoginLoggedIn() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.btn_register).performClick();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login.get()).getNextStartedActivity()).setup().get();
        login.pause();
        submit(reg, "newbie", "newbie@example");
        assertEquals(reg.getString(R.string.invildate_email), AppTestSupport.shownMessage(reg));
        assertFalse(SessionManager.getInstance().isConnected());

        submit(reg, "newbie", "newbie@example.com");
        AppTestSupport.waitFor(reg::isFinishing);
        login.resume();
        AppTestSupport.waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        assertEquals("newbie", SessionManager.LOGIN_USER.getName());
        assertEquals(TabActivity.class.getName(),
                shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A taken name is refused by the server; its error is shown and the screen stays. */
    @Test
    public void takenNameShowsServerError() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        submit(reg, AppTestSupport.USER, "other@example.com");
        AppTestSupport.waitFor(() -> reg.getString(R.string.error_username_exist).equals(AppTestSupport.shownMessage(reg)));
        assertFalse(reg.isFinishing());
    }
}
