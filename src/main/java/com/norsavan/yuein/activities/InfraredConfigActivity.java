/*
 * Edits the voice and vibration flags of the reminder stored as JSON in the place of the device
 * left in the static device field. onResume loads both switches from that JSON. Every switch
 * change writes the whole reminder back into the device and sends it with CMD12. Tapping the voice
 * row opens VoiceActivity with the same device.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.MediaHelper;
import com.norsavan.yuein.model.Reminder;
import com.norsavan.yuein.views.SwitchButton;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.common.device.CommonDevice;

public class InfraredConfigActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private SwitchButton sb_voice;
    private SwitchButton sb_vibration;
    /**
     * Set at resume only when vibration was already on. The next vibration change then skips the
     * vibrate call once and clears the flag.
     */
    boolean init = false;
    private RelativeLayout rl_voice;

    public static CommonDevice device;
    private Reminder reminder = new Reminder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_config);
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The device must have been set by the caller before this runs, or this line throws.
        reminder.fromJson(device.getPlace());
        sb_voice.setChecked(reminder.isVoiceEnable());
        if (reminder.isVibrationEnable()) {
            init = true;
        }
        sb_vibration.setChecked(reminder.isVibrationEnable());
    }

    @Override
    void initViews() {
        super.initViews();

        rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);
        rl_voice.setOnClickListener(this);

        sb_voice = (SwitchButton) findViewById(R.id.sb_voice);
        sb_voice.setOnCheckedChangeListener(this);
        sb_vibration = (SwitchButton) findViewById(R.id.sb_vibration);
        sb_vibration.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        VoiceActivity.device = device;
        startActivity(new Intent(this, VoiceActivity.class));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton == sb_voice) {
            reminder.setVoiceEnable(sb_voice.isChecked());
        } else {
            reminder.setVibrationEnable(sb_vibration.isChecked());
            if (init) {
                init = false;
            } else {
                if (reminder.isVibrationEnable()) {
                    MediaHelper.vibrate(this, false);
                }
            }
        }
        // The JSON always carries both flags, so each change resends the full reminder with the
        // device's current name.
        String place = reminder.toJson();
        device.setPlace(place);
        send(new CMD12_ModifyDevice(device.getId(), device.getName(), place));
    }
}
