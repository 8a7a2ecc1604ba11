package com.norsavan.yuein.activities;

import android.app.AlertDialog;
import android.app.Dialog;

import com.norsavan.stub.server.CloudServer;
import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.valrirex.protocol.app.object.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(false, false);

    private static AlertDialog reconnectDialog(BaseActivity screen) {
        AppTestSupport.waitFor(() -> screen.reconnectDialog != null);
        assertEquals(screen.getString(R.string.connect_fail_reconnect),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return screen.reconnectDialog;
    }

    /**
     * J2: the server drops; the screen offers to reconnect, and "reconnect" logs the session in again,
     * also with "Remember password" unticked (AUTO_LOGIN false, as LoginActivity leaves it).
     */
    @Test
    public void dropThenReconnect() throws Exception {
        CloudServer server = AppTestSupport.startServer();
        AppTestSupport.login();
        SessionManager.AUTO_LOGIN = false;
        UserInfo before = SessionManager.LOGIN_USER;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        server.stop();
        AlertDialog dialog = reconnectDialog(setting);

        AppTestSupport.startServer();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        AppTestSupport.waitFor(() -> SessionManager.LOGIN_USER != before && !progress.isShowing());
        assertEquals(AppTestSupport.USER, SessionManager.LOGIN_USER.getName());
    }

    /** With no server, a failed blocking connect (PushService's connect(true)) is reported like a drop, so the retry can start. */
    @Test
    public void failedBlockingConnectIsReported() {
        Forget1Activity screen = Robolectric.buildActivity(Forget1Activity.class).setup().get();
        SessionManager.getInstance().connect(true);
        reconnectDialog(screen);
    }
}
