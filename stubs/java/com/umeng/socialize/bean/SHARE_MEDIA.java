/* Stand-in for Umeng share's SHARE_MEDIA: the share platforms this project uses; written from this project's callers. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Umeng's enum lists many more platforms than these four.
	 */
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
