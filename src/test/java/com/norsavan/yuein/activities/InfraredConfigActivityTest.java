package com.norsavan.yuein.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.Reminder;
import com.valrirex.protocol.common.device.CommonDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J14: the sensor's voice/vibration switches and the voice chosen in VoiceActivity reach the server. */
@RunWith(RobolectricTestRunner.class)
public class InfraredConfigActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session().withSound();
    private static final String INFRARED = "04a1b2c3d40001";

    /** Waits for the server's 0x13 record (a new object in the cache) to carry the reminder. */
    private static void serverKeeps(CommonDevice sent, boolean voice, int index, boolean vibration) {
        AppTestSupport.waitFor(() -> SessionManager.deviceId2Device.get(INFRARED) != sent
                && new Reminder(true, voice, index, vibration).toJson().equals(SessionManager.deviceId2Device.get(INFRARED).getPlace()));
    }

    @Test
    public void voiceSwitchAndChosenVoiceAreSent() {
        InfraredConfigActivity.device = SessionManager.deviceId2Device.get(INFRARED);
        InfraredConfigActivity config = Robolectric.buildActivity(InfraredConfigActivity.class).setup().get();
        CommonDevice sent = InfraredConfigActivity.device;
        config.findViewById(R.id.sb_voice).performClick();
        serverKeeps(sent, false, 0, true);
        config.findViewById(R.id.sb_vibration).performClick();
        serverKeeps(sent, false, 0, false);
        config.findViewById(R.id.sb_vibration).performClick();
        serverKeeps(sent, false, 0, true);
        Vibrator vibrator = (Vibrator) config.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(400, shadowOf(vibrator).getPattern()[0]);

        config.findViewById(R.id.rl_voice).performClick();
        Intent next = shadowOf(config).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<VoiceActivity> vc = Robolectric.buildActivity(VoiceActivity.class, next).setup();
        VoiceActivity voice = vc.get();
        MediaPlayer saved = session.players.get(session.players.size() - 1);
        vc.pause(); // home key: the looping voice stops
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(saved).getState());
        vc.resume();
        ListView list = (ListView) voice.findViewById(R.id.list);
        assertEquals(9, list.getAdapter().getCount());
        int played = session.players.size();
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertEquals(played + 1, session.players.size());
        assertTrue(session.players.get(played).isPlaying());
        assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.iv_choose).getVisibility());

        voice.onBackPressed();
        serverKeeps(sent, false, 3, true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(session.players.get(played)).getState());
    }
}
