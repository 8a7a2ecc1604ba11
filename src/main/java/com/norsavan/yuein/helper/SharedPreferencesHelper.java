/*
 * Copies login settings between a private preferences file named by NAME and static fields on
 * SessionManager. loadConfig2SM fills the fields from the file, saveConfig writes them back, and
 * both open the file through getSharedPreferences.
 */
package com.norsavan.yuein.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
	public static final String NAME = "config.xml";
	
	public static void loadConfig2SM(Context activity){
		SharedPreferences sp = getSharedPreferences(activity);
		
		// Missing keys fall back to an empty account and password and to false for both flags.
		SessionManager.USERNAME = sp.getString("key_account", "");
		SessionManager.PASSWORD = sp.getString("key_pass", "");
		SessionManager.REMEMBER_PASS = sp.getBoolean("key_remember", false);
		SessionManager.AUTO_LOGIN = sp.getBoolean("key_auto_login", false);
	}
	
	public static void saveConfig(Context activity) {
		SharedPreferences sp = getSharedPreferences(activity);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("key_account", SessionManager.USERNAME);
		editor.putString("key_pass", SessionManager.PASSWORD);
		editor.putBoolean("key_remember", SessionManager.REMEMBER_PASS);
		editor.putBoolean("key_auto_login", SessionManager.AUTO_LOGIN);

		// commit writes synchronously, and its success flag is discarded.
		editor.commit();
	}
	
	public static SharedPreferences getSharedPreferences(Context activity){
		return activity.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
