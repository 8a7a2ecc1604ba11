/*
 * Plays alarm sounds from raw resources and drives phone vibration. The current MediaPlayer and
 * the repeating vibration Timer sit in static fields shared by every caller, so only one sound and
 * one vibration loop exist at a time. play turns an alarm type into a sound and passes it to
 * playSound. initSound builds and prepares the player, whose completion listener releases it and
 * clears the shared field. stopSound releases the player and also cancels looped vibration.
 */
package com.norsavan.yuein.helper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.norsavan.yuein.R;

import java.util.Timer;
import java.util.TimerTask;

public class MediaHelper {
    /**
     * Null when idle. playSound sets it; stopSound and the completion listener clear it, and it
     * stays null when initSound fails.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Releases the finished player and clears the shared field so the next non-looping call can
     * play. A looping player never completes, so only stopSound frees it.
     */
    private static final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer
            .OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.release();
            MediaHelper.mediaPlayer = null;
        }
    };

    private static Timer timer;
    private static final long VIBRATE_DURATION = 400L;
    /**
     * Counts pulses of the current vibration loop and is reset to 0 each time a new timer starts.
     */
    private static int times = 0;
    /**
     * With 10 and 1000 ms, the task runs once per second; on the 11th run times is 10, so the
     * timer is cancelled, but that run still vibrates, giving 11 pulses of 400 ms.
     */
    private static int TOTAL_TIMES = 10;
    private static int PERIOD = 1000;

    /**
     * Alarm types 0 to 8 select sound0 to sound8; any other value plays nothing and leaves the
     * current state unchanged.
     */
    public static void play(Context context, int alarmType, boolean loop) {
        switch (alarmType) {
            case 0:
                playSound(context, R.raw.sound0, loop);
                break;
            case 1:
                playSound(context, R.raw.sound1, loop);
                break;
            case 2:
                playSound(context, R.raw.sound2, loop);
                break;
            case 3:
                playSound(context, R.raw.sound3, loop);
                break;
            case 4:
                playSound(context, R.raw.sound4, loop);
                break;
            case 5:
                playSound(context, R.raw.sound5, loop);
                break;
            case 6:
                playSound(context, R.raw.sound6, loop);
                break;
            case 7:
                playSound(context, R.raw.sound7, loop);
                break;
            case 8:
                playSound(context, R.raw.sound8, loop);
                break;
        }
    }

    public static void playSound(final Context context, int sound, boolean loop) {
        // With loop set, the current sound and any vibration loop are stopped and replaced.
        // Without it, a sound that is still playing wins and the call returns. The loop flag also
        // sets looping on the player itself (it never reached setLooping, so alarms played once).
        if (loop) {
            stopSound();
        } else if (mediaPlayer != null) {
            return;
        }
        // initSound returns null on failure, which leaves mediaPlayer null so a later non-looping
        // call is not blocked.
        mediaPlayer = initSound(context, sound);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loop);
            mediaPlayer.start();
        }
    }

    /**
     * Clears the field even when it was already null, and always cancels any vibration loop as
     * well.
     */
    public static void stopSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;

        stopVibrate();
    }

    /**
     * When loop is true and a timer is already running, the call does nothing. When loop is false,
     * it gives a single 400 ms pulse and does not touch the timer.
     */
    public static void vibrate(final Context context, boolean loop) {
        if (loop) {
            if (timer == null) {
                times = 0;
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread, so stopVibrate is called from there and
                        // not from the caller's thread.
                        if (times >= TOTAL_TIMES) {
                            stopVibrate();
                        }
                        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE))
                                .vibrate(VIBRATE_DURATION);
                        times++;
                    }
                }, 0, PERIOD);
            }
        } else {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate
                    (VIBRATE_DURATION);
        }
    }

    private static void stopVibrate() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Returns a prepared player for the raw resource, or null if setDataSource or prepare throws.
     * The descriptor is closed after setDataSource and before prepare.
     */
    private static MediaPlayer initSound(Context context, int sound) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(beepListener);
        AssetFileDescriptor file = context.getResources().openRawResourceFd(sound);
        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                    file.getLength());
            file.close();
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer = null;
        }
        return mediaPlayer;
    }
}
