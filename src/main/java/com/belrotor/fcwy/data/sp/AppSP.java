/*
 * Caches one app-update result in the private "APP_INFO" preferences file. replaceAppInfo writes
 * its id, version, url, info and update flag, and getAppInfo rebuilds a result from the same five
 * keys, so the key strings in both methods must change together.
 */
package com.belrotor.fcwy.data.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belrotor.fcwy.json.AppUpdateParser;
import com.belrotor.fcwy.json.AppUpdateParser.AppUpdateResult;

public class AppSP {

	//sp标识
	private static final String TYPE = "APP_INFO";
	public static void replaceAppInfo(Context context,AppUpdateResult app){
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("id", app.getId());
		editor.putString("version", app.getVer());
		editor.putString("url", app.getUrl());
		editor.putString("info", app.getInfo());
		editor.putBoolean("hasUpdate", app.isHasUpdate());
		// commit writes synchronously, so a getAppInfo call made right after this sees the new
		// values.
		editor.commit();
	}
	public static AppUpdateResult getAppInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		// A fresh AppUpdateParser supplies the result object and every field is then overwritten;
		// before any save it comes back with hasUpdate false, id 0 and null strings.
		AppUpdateResult app = new AppUpdateParser().getAppInfoRes();
		app.setHasUpdate(sp.getBoolean("hasUpdate", false));
		app.setId(sp.getInt("id", 0));
		app.setVer(sp.getString("version", null));
		app.setUrl(sp.getString("url", null));
		app.setInfo(sp.getString("info", null));
		
		return app;
	}
}
