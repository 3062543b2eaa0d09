/*
 * Opens the app-recommend entry from the me tab and taps the four share buttons in turn. Each
 * toast must name the platform the link went to. The stub server is reset before the test and
 * services are stopped after it.
 */
package com.pelnolia.app.ui.usercenter;

import static org.junit.Assert.assertEquals;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Me tab → 应用推荐: each share button hands the link to the share service and toasts its answer. */
@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {
	@Before
	public void setUp() {
		AppHost.resetServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void shareButtonsToastTheAnswer() {
		AboutAppActivity app = UsercenterFragmentTest.openEntry(R.id.ll_app_recommend);
		int[] buttons = {R.id.about_share_we, R.id.about_share_wx, R.id.about_share_qq, R.id.about_share_qz};
		String[] platforms = {"WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE"};
		// buttons and platforms are paired by index, so their orders must match.
		for (int i = 0; i < buttons.length; i++) {
			app.findViewById(buttons[i]).performClick();
			assertEquals(platforms[i] + "分享成功啦", ShadowToast.getTextOfLatestToast());
		}
		// Exactly four toasts: one per tap and none extra.
		assertEquals(4, ShadowToast.shownToastCount());
	}
}
