/*
 * Stores one Reminder per device as a JSON string in the app's shared preferences, with the device
 * MAC as the key, so loading and saving with the same MAC read and write the same entry.
 */
package com.norsavan.yuein.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.norsavan.yuein.model.Reminder;

public class DeviceSettingHelper {

    static Reminder loadReminder(Context context, String deviceMac) {
        SharedPreferences sp = SharedPreferencesHelper.getSharedPreferences(context);
        // For a MAC that was never saved this is null, and the null is passed straight to
        // fromJson.
        String json = sp.getString(deviceMac, null);
        return new Reminder().fromJson(json);
    }

    static void saveReminder(Context context, String deviceMac, Reminder reminder) {
        SharedPreferences sp = SharedPreferencesHelper.getSharedPreferences(context);
        String json = reminder.toJson();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(deviceMac, json);
        // commit writes to storage synchronously on the calling thread before returning.
        editor.commit();
    }
}
