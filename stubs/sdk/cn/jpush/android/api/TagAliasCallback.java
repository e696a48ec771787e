// Stand-in for the JPush SDK's alias/tags callback (cn.jpush.android.api.TagAliasCallback).
// The real SDK is not rebuilt here.
package cn.jpush.android.api;

import java.util.Set;

/** Hears the result of JPushInterface.setAliasAndTags: code 0 is success. */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
