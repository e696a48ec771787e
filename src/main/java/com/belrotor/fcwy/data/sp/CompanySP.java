/*
 * Persists company settings in the private "Company" preferences file. replaceCompanyinfo copies
 * sixteen CompanyEntity fields under fixed keys in one commit, and getCompanyInfo builds a new
 * CompanyEntity from those same keys. Both methods spell each key separately, so renaming a key in
 * one and not the other makes that field fall back to its default on every read.
 */
package com.belrotor.fcwy.data.sp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belrotor.fcwy.entity.CompanyEntity;

public class CompanySP {
	private static final String TAG = "CompanySP";
	private static final String TYPE ="Company";
	/**
	 * The lint suppression covers the editor, which is still written by the synchronous commit at
	 * the end of the method.
	 */
	@SuppressLint("CommitPrefEdits")
	public static void replaceCompanyinfo(Context context,CompanyEntity company){
		SharedPreferences sp = context.getSharedPreferences(TYPE,	Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("CompanyName", company.getCompanyName());
		editor.putString("CompanyLogo", company.getCompanyLogo());
		editor.putString("CompanyPhone", company.getCompanyPhone());
		editor.putString("CompanyUrl", company.getCompanyUrl());
		editor.putString("AddDetai", company.getAddDetai());
		editor.putString("City", company.getCity());
		editor.putString("Prov", company.getProv());
		editor.putString("wTopTitle", company.getwTopTitle());
		editor.putString("LoginUrl", company.getLoginUrl());
		editor.putString("SettingUrl", company.getSettingUrl());
		editor.putString("PersonUrl", company.getPersonUrl());
		editor.putString("Wexin", company.getWexin());
		editor.putBoolean("isLogin", company.isLogin());
		editor.putInt("AID", company.getAID());
		editor.putInt("ID", company.getID());
		editor.putBoolean("Mrqg", company.isMrqg());
		editor.commit();
	}
	
	
	/**
	 * Each call returns a new entity; for keys never saved, strings read as null, isLogin as false
	 * and both ids as 0.
	 */
	public static CompanyEntity getCompanyInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences(TYPE,Context.MODE_PRIVATE);
		CompanyEntity company = new CompanyEntity();
		company.setAddDetai(sp.getString("AddDetai", null));
		company.setCity(sp.getString("City", null));
		company.setCompanyLogo(sp.getString("CompanyLogo", null));
		company.setCompanyName(sp.getString("CompanyName", null));
		company.setCompanyPhone(sp.getString("CompanyPhone", null));
		company.setCompanyUrl(sp.getString("CompanyUrl", null));
		company.setProv(sp.getString("Prov", null));
		company.setwTopTitle(sp.getString("wTopTitle", null));
		company.setLoginUrl(sp.getString("LoginUrl", null));
		company.setSettingUrl(sp.getString("SettingUrl", null));
		company.setPersonUrl(sp.getString("PersonUrl", null));
		company.setLogin(sp.getBoolean("isLogin", false));
		company.setWexin(sp.getString("Wexin", null));
		company.setAID(sp.getInt("AID", 0));
		company.setID(sp.getInt("ID", 0));
		// Mrqg alone defaults to true, so an entity read before replaceCompanyinfo has ever run
		// reports it as set, unlike the other flag.
		company.setMrqg(sp.getBoolean("Mrqg", true));
		return company;
	}
}
