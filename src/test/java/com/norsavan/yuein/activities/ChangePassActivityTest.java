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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePassActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();

    private static void change(ChangePassActivity cp, String old, String pass) {
        ((EditText) cp.findViewById(R.id.et_old_pass)).setText(old);
        ((EditText) cp.findViewById(R.id.et_pass)).setText(pass);
        ((EditText) cp.findViewById(R.id.et_again)).setText(pass);
        cp.findViewById(R.id.btn_ok).performClick();
    }

    /** J5: from Settings; a wrong old password shows the server's error, a good change logs out and the new one logs in. */
    @Test
    public void wrongOldThenChangeLogsOut() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_change_pass).performClick();
        ChangePassActivity cp = Robolectric.buildActivity(ChangePassActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        change(cp, "wrong", "new456");
        AppTestSupport.waitFor(() -> cp.getString(R.string.error_password).equals(AppTestSupport.shownMessage(cp)));

        change(cp, AppTestSupport.PASS, "new456");
        AppTestSupport.waitFor(() -> shadowOf(cp).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(cp).getNextStartedActivity().getComponent().getClassName());
        AppTestSupport.waitFor(() -> !SessionManager.getInstance().isConnected());
        AppTestSupport.login(AppTestSupport.USER, "new456");
    }
}
