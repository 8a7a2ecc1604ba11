/*
 * Routes session broadcasts, each identified by a fixed action string, to a SessionListener, and
 * for the show-dialog action raises an alert with optional sound and vibration. Listener-bound
 * actions do nothing when no listener was given. The alert keeps a per-device open flag in
 * dialogOpen, so repeated alerts for one device show a single dialog. The flag is cleared and the
 * sound stopped when that dialog closes by OK or back.
 */
package com.norsavan.yuein.broadcast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.MediaHelper;
import com.valrirex.protocol.app.cmd.ServerCommand;

import java.util.HashMap;
import java.util.Map;

public class SessionReceiver extends BroadcastReceiver {
    private SessionListener listener;

    public SessionReceiver(SessionListener listener) {
        this.listener = listener;
    }

    /**
     * Tracks, per device, whether an alert dialog is open; true blocks another dialog for that
     * device until OK or the back key closes it.
     */
    Map<String, Boolean> dialogOpen = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action matches no branch, since each compare calls equals on the constant string.
        String action = intent.getAction();

        // 用户推送过来的指令
        if ("com.norsavan.yuein.SessionManager.cmd".equals(action)) {
            if (listener != null) {
                // The command arrives as an extra whose key equals the action string; it is cast,
                // so the sender must put a ServerCommand there.
                ServerCommand command = (ServerCommand) intent.getExtras().get("com.norsavan.yuein.SessionManager.cmd");
                listener.onReceiveCommand(command);
            }
        }
        // 连上服务器、成功登录服务器
        else if ("com.norsavan.yuein.SessionManager.connect".equals(action)) {
            if (listener != null) {
                listener.onConnect();
            }
        }
        // 断开与服务器的连接
        else if ("com.norsavan.yuein.SessionManager.close".equals(action)) {
            if (listener != null) {
                listener.onDisconnect();
            }
        }
        // 服务器推送了设备的状态
        else if ("com.norsavan.yuein.SessionManager.device.all.update".equals(action)) {
            if (listener != null) {
                listener.onDeviceUpdate();
            }
        }
        // 服务器推送了最新的定时器列表
        else if ("com.norsavan.yuein.SessionManager.device.timer.update".equals(action)) {
            if (listener != null) {
                listener.onTimerUpdate();
            }
        }
        // 显示对话框
        else if ("com.norsavan.yuein.SessionManager.show.dialog".equals(action)) {
            // 显示警报对话框
            String msg = intent.getStringExtra("msg");
            final String devId = intent.getStringExtra("devId");

            // Null for a device not seen yet, which counts as no dialog open; a missing devId
            // extra gives a null key, which HashMap allows, so all such alerts share one flag.
            Boolean isPop= dialogOpen.get(devId);
            if(isPop!=null&&isPop){
                return;
            }
            // Marked before show() so a second broadcast for the same device, arriving while this
            // dialog is up, returns early above.
            dialogOpen.put(devId, true);
            Dialog dialog =  new AlertDialog.Builder(context).setMessage(msg).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogOpen.put(devId, false);

                    dialogInterface.dismiss();
                    // Sound started below keeps going until OK is pressed here or the back key
                    // cancels the dialog.
                    MediaHelper.stopSound();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // The back key closes the dialog as OK does.
                    dialogOpen.put(devId, false);
                    MediaHelper.stopSound();
                }
            }).create();
            // A tap outside does not close the alert, so it stays up until the user presses OK or
            // back.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // 是否有声音提醒
            boolean voiceEnable = intent.getBooleanExtra("voiceEnable", false);
            // The sound index defaults to 0 when the extra is absent, and it is used only when
            // voiceEnable is true.
            int voiceIndex = intent.getIntExtra("voiceIndex", 0);
            // 播放声音
            if (voiceEnable) {
                MediaHelper.play(context, voiceIndex, true);
            }
            // 是否有振动提醒
            boolean vibrationEnable = intent.getBooleanExtra("vibrationEnable", false);
            // 振动手机
            if (vibrationEnable) {
                MediaHelper.vibrate(context, true);
            }

        }
    }

    // 自定义接口
    public interface SessionListener {
        // 收到用户推送过来的指令
        void onReceiveCommand(ServerCommand command);

        // 连上服务器、成功登录服务器
        void onConnect();

        // 断开与服务器的连接
        void onDisconnect();

        // 最新推送的设备列表，设备状态
        void onDeviceUpdate();

        // 最新推送的还剩多少个定时器
        void onTimerUpdate();
    }

}
