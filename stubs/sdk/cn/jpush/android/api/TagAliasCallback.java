// Stand-in for JPush's TagAliasCallback (cn.jpush.android.api): the answer to setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/**
	 * @param responseCode 0 when the alias and tags were set
	 */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
