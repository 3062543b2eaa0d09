/* Stand-in for Umeng share's UMImage: an image to share, from a drawable resource or a URL; written from this
   project's callers. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final Object source;
	private UMImage thumb;

	public UMImage(Context context, int resId) {
		source = resId;
	}

	public UMImage(Context context, String url) {
		source = url;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	@Override
	public String toString() {
		return "image " + source + (thumb == null ? "" : " (thumb " + thumb + ")");
	}
}
