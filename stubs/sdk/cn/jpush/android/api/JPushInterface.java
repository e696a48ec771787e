// Stand-in for the JPush SDK's interface (cn.jpush.android.api.JPushInterface).
// The real SDK and its push service are not rebuilt here. The stand-in keeps, per app (in its own
// SharedPreferences "jpush_standin"), whether push is stopped and the alias and tags.
//
// Delivery path: there is no push server. deliver(context, action, extras) is the stand-in's
// way to hand a message to the app as the JPush service does: it broadcasts an Intent with that
// action (e.g. ACTION_MESSAGE_RECEIVED), limited to the app's package, carrying extras (e.g.
// EXTRA_MESSAGE, EXTRA_EXTRA). While push is stopped nothing is delivered.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Set;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	/**
	 * Sets the alias and the tags (a null one is left as it was) and answers callback with 0
	 * and the alias and tags now set.
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		SharedPreferences sp = prefs(context);
		SharedPreferences.Editor editor = sp.edit();
		if (alias != null) {
			editor.putString("alias", alias);
		}
		if (tags != null) {
			editor.putStringSet("tags", tags);
		}
		editor.commit();
		// Answers at once on the calling thread; the SDK answers later, after its server replies.
		callback.gotResult(0, sp.getString("alias", null), sp.getStringSet("tags", null));
	}

	/** Statistics hook of a screen coming to the front; the stand-in keeps no statistics. */
	public static void onResume(Context context) {
	}

	/** Statistics hook of a screen leaving the front; the stand-in keeps no statistics. */
	public static void onPause(Context context) {
	}

	/** The stand-in's delivery path (see the top of this file). */
	public static void deliver(Context context, String action, Bundle extras) {
		if (isPushStopped(context)) {
			return;
		}
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtras(extras);
		context.sendBroadcast(intent);
	}
}
