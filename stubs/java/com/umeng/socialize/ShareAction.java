/* Stand-in for Umeng share's ShareAction (no share service here): share() logs the link and hands the share to
   the listener as done; written from this project's callers. */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private SHARE_MEDIA platform;
	private UMShareListener listener;
	private UMWeb media;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withMedia(UMWeb media) {
		this.media = media;
		return this;
	}

	/**
	 * Shares nothing here, unlike Umeng: the listener always gets onStart then onResult, never
	 * onError or onCancel.
	 */
	public void share() {
		Log.i("ShareAction", platform + ": " + media);
		if (listener == null) return;
		listener.onStart(platform);
		listener.onResult(platform);
	}
}
