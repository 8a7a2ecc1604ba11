package com.norsavan.yuein.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.TextView;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.camera.utils.DatabaseUtil;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.Switcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraHistoryActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();
    private static final String DID = "CAM-000001-ABCDE";

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the history entry at pos in CameraPlayActivity, as a tap on the grid does. */
    private static CameraPlayActivity open(CameraHistoryActivity history, int count, int pos) {
        GridView gv = history.findViewById(R.id.gv);
        AppTestSupport.waitFor(() -> gv.getAdapter().getCount() == count);
        gv.performItemClick(gv.getAdapter().getView(pos, null, gv), pos, pos);
        return Robolectric.buildActivity(CameraPlayActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
    }

    /** J26: the SD card's and the phone's recordings in a grid; one plays, steps on and back, a phone file is deleted. */
    @Test
    public void recordingsOfCardAndPhonePlayStepAndDelete() {
        CameraDetailActivity.setDevice((Switcher) SessionManager.deviceId2Device.get("00a1b2c3d4e503"));
        CameraDetailActivity detail = Robolectric.buildActivity(CameraDetailActivity.class).setup().get();
        AppTestSupport.waitFor(() -> detail.videoFragment.isOnline);
        detail.findViewById(R.id.btn_recorder).performClick();
        File[] rec = new File[1];
        AppTestSupport.waitFor(() -> (rec[0] = new File(detail.getExternalFilesDir(null), DID).listFiles()[0]).length() > 15 * 28);
        detail.findViewById(R.id.btn_photo).performClick();
        detail.findViewById(R.id.btn_recorder).performClick();
        detail.findViewById(R.id.btn_history).performClick();

        detail.findViewById(R.id.rl_sd_card).performClick();
        CameraHistoryActivity card = Robolectric.buildActivity(CameraHistoryActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        CameraPlayActivity play = open(card, 3, 0);
        assertEquals("2026-01-01 08:00:00", text(play, R.id.tv_title));
        play.findViewById(R.id.btn_play).performClick();
        AppTestSupport.waitFor(() -> "00:01".equals(text(play, R.id.tv_start)));
        play.findViewById(R.id.btn_next).performClick();
        assertEquals("2026-01-01 12:00:00", text(play, R.id.tv_title));
        play.findViewById(R.id.btn_pre).performClick();
        assertEquals("2026-01-01 08:00:00", text(play, R.id.tv_title));

        detail.findViewById(R.id.rl_phone).performClick();
        CameraHistoryActivity phone = Robolectric.buildActivity(CameraHistoryActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(() -> CameraHistoryActivity.dataSource.size() == 2);
        int video = -1;
        for (int i = 0; i < 2; i++) {
            Map<String, Object> m = CameraHistoryActivity.dataSource.get(i);
            assertTrue(m.get("bmp") != null);
            video = DatabaseUtil.TYPE_VIDEO.equals(m.get("type")) ? i : video;
        }
        CameraPlayActivity local = open(phone, 2, video);
        assertEquals("00:01", text(local, R.id.tv_end));
        local.findViewById(R.id.btn_play).performClick();
        AppTestSupport.waitFor(() -> "00:01".equals(text(local, R.id.tv_start)));
        local.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(local::isFinishing);
        assertFalse(rec[0].exists());
        assertEquals(1, CameraHistoryActivity.dataSource.size());
        DatabaseUtil db = new DatabaseUtil(detail);
        db.open();
        Cursor c = db.queryVideoOrPicture(DID);
        assertEquals(1, c.getCount());
        c.close();
        db.close();
    }
}
