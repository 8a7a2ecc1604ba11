package com.norsavan.yuein.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.norsavan.yuein.camera.utils.DatabaseUtil;
import com.norsavan.yuein.model.CameraBean;
import com.norsavan.yuein.model.Switcher;
import com.norsavan.yuein.helper.UIHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraHistoryActivityTest {

    /** Phone history lists the camera's saved files and drops rows whose file is gone. */
    /** The progress dialog is static in UIHelper; it must not outlive this test's looper. */
    @After
    public void closeProgress() {
        UIHelper.closeProgressDialog();
    }

    @Test
    public void phoneHistoryListsSavedFilesAndForgetsMissingOnes() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File pic = new File(ctx.getFilesDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DatabaseUtil db = new DatabaseUtil(ctx);
        db.open();
        db.insertVideoOrPicture("CAM001", pic.getPath(), DatabaseUtil.TYPE_PICTURE, "2024-01-02 10:00:00");
        db.insertVideoOrPicture("CAM001", new File(ctx.getFilesDir(), "gone.rec").getPath(), DatabaseUtil.TYPE_VIDEO, "2024-01-01 10:00:00");
        db.insertVideoOrPicture("CAM002", pic.getPath(), DatabaseUtil.TYPE_PICTURE, "2024-01-03 10:00:00");
        db.close();

        CameraHistoryActivity.setDevice(new Switcher("00A1", "", "cam", new CameraBean("CAM001", "admin", "888888").toJson(), true, false));
        Robolectric.buildActivity(CameraHistoryActivity.class, new Intent().putExtra("remote", false)).setup();
        for (int i = 0; i < 500 && CameraHistoryActivity.dataSource.isEmpty(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        shadowOf(ctx.getMainLooper()).idle();

        assertEquals(1, CameraHistoryActivity.dataSource.size());
        assertEquals(pic.getPath(), CameraHistoryActivity.dataSource.get(0).get("filepath"));
        db.open();
        Cursor c = db.queryVideoOrPicture("CAM001");
        assertEquals(1, c.getCount());
        c.close();
        db.close();
    }
}
