/*
 * Opens a 1-by-1 pixel window at the top-left corner and registers itself in
 * ActivityHelper.keepLiveActivity when created.
 */
package com.norsavan.yuein.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.norsavan.yuein.helper.ActivityHelper;

public class KeepLiveActivity extends Activity {
    private static final String TAG = "keeplive";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"LiveActivity -> onCreate");
        Window window = getWindow();

        window.setGravity(Gravity.LEFT | Gravity.TOP);

        WindowManager.LayoutParams params = window.getAttributes();

        //将宽高设置为1个像素
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        ActivityHelper.keepLiveActivity = this;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"LiveActivity -> onDestroy");
        // The reference is cleared only if it still points here, so a newer instance that
        // registered itself in the meantime stays registered.
        if (ActivityHelper.keepLiveActivity == this) {
            ActivityHelper.keepLiveActivity = null;
        }
    }
}
