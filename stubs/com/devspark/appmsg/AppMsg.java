// Stand-in for the in-app message bar library's com.devspark.appmsg.AppMsg (only the members the app calls).
package com.devspark.appmsg;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A bar with a text shown on top of an activity's content for the style's duration. */
public class AppMsg {

    /** How long the bar stays (ms) and its background resource. */
    public static class Style {
        private final int duration;
        private final int background;

        public Style(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final TextView view;
    private final int duration;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    private AppMsg(Activity activity, CharSequence text, Style style) {
        this.activity = activity;
        this.duration = style.duration;
        view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                activity.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundResource(style.background);
    }

    public static AppMsg makeText(Activity context, CharSequence text, Style style) {
        return new AppMsg(context, text, style);
    }

    /** Puts the bar at the top of the activity's content and takes it away after the duration. */
    public void show() {
        activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        HANDLER.postDelayed(hide, duration);
    }

    public boolean isShowing() {
        return view.getParent() != null;
    }

    public void cancel() {
        HANDLER.removeCallbacks(hide);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
