package com.norsavan.yuein.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.activities.DoorActivity;
import com.norsavan.yuein.activities.TabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;

/** J13: a sensor the server reports newly on raises an alarm (dialog in front, notification behind). */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerAlarmTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session().withSound();
    private static final String DOOR = "03a1b2c3d40001";

    /** In front: dialog with the alert text, looping sound and vibration until OK. */
    @Test
    public void doorOpeningInFrontShowsDialogWithLoopingSound() {
        DoorActivity door = Robolectric.buildActivity(DoorActivity.class).setup().get();
        session.server.setDeviceState(DOOR, "0103");
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Door_01: door opened", shadowOf(dialog).getMessage().toString());
        MediaPlayer player = session.players.get(session.players.size() - 1);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        Vibrator vibrator = (Vibrator) door.getSystemService(Context.VIBRATOR_SERVICE);
        AppTestSupport.waitFor(() -> shadowOf(vibrator).getPattern() != null && shadowOf(vibrator).getPattern()[0] == 400);

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** The back key closes the dialog as OK does: the sound stops. */
    @Test
    public void backKeyOnDialogStopsSound() {
        Robolectric.buildActivity(DoorActivity.class).setup();
        session.server.setDeviceState(DOOR, "0103");
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(session.players.get(session.players.size() - 1)).getState());
    }

    /** Behind: a notification that opens TabActivity, with the reminder's sound and vibration. */
    @Test
    public void doorOpeningInBackgroundNotifies() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        session.server.setDeviceState(DOOR, "0103");
        AppTestSupport.waitFor(() -> shadowOf(nm).size() == 1);

        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Door_01: door opened", shadowOf(n).getContentText().toString());
        assertEquals(TabActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(n.sound.toString().endsWith("/" + com.norsavan.yuein.R.raw.sound0));
        assertTrue(n.vibrate.length > 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }
}
