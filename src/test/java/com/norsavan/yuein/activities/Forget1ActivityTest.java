package com.norsavan.yuein.activities;

import android.widget.EditText;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.valrirex.protocol.app.cmd.server.CMD63_ServerReturnValidateCode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Forget1ActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(true, false);

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** J4: from Login, get the mailed code, verify it, set a new password (a mismatch first); the new one logs in. */
    @Test
    public void codeThenNewPasswordLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forget).performClick();
        Forget1Activity f1 = Robolectric.buildActivity(Forget1Activity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(f1, R.id.et_account, AppTestSupport.USER);
        type(f1, R.id.et_email, "demo@example.com");
        f1.findViewById(R.id.btn_send).performClick();
        AppTestSupport.waitFor(() -> ReflectionHelpers.getField(f1, "cmd63") != null);
        CMD63_ServerReturnValidateCode cmd63 = ReflectionHelpers.getField(f1, "cmd63");
        type(f1, R.id.et_valicode, session.server.mailedCode(cmd63.getUuid()));
        f1.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(() -> shadowOf(f1).peekNextStartedActivity() != null);

        Forget2Activity f2 = Robolectric.buildActivity(Forget2Activity.class,
                shadowOf(f1).getNextStartedActivity()).setup().get();
        type(f2, R.id.et_pass, "fresh99");
        type(f2, R.id.et_pass_again, "fresh98");
        f2.findViewById(R.id.btn_ok).performClick();
        assertEquals(f2.getString(R.string.pass_not_equal), AppTestSupport.shownMessage(f2));
        type(f2, R.id.et_pass_again, "fresh99");
        f2.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(() -> shadowOf(f2).peekNextStartedActivity() != null);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(f2).getNextStartedActivity()).setup().get();
        type(again, R.id.tf_user, AppTestSupport.USER);
        type(again, R.id.tf_pass, "fresh99");
        again.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitFor(() -> SessionManager.LOGIN_USER != null);
        assertEquals(AppTestSupport.USER, SessionManager.LOGIN_USER.getName());
    }
}
