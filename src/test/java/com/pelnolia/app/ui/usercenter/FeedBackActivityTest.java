/*
 * Opens the feedback screen as the logged-in user, submits once with no text and once with text,
 * and checks the toast and whether the screen closes. setUp only resets the server because
 * openEntry launches the app and logs in by itself.
 */
package com.pelnolia.app.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Me tab → 意见反馈: empty text is refused; sent feedback is thanked for and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
	@Before
	public void setUp() {
		AppHost.resetServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void sendsTheFeedback() {
		FeedBackActivity feedback = UsercenterFragmentTest.openEntry(R.id.ll_feedback);
		feedback.findViewById(R.id.btn_submit).performClick();
		// The empty submit is refused before any request is made, so the toast is already there
		// without waiting and the screen stays open.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		UsercenterFragmentTest.type(feedback, R.id.etFeedBack, "希望多一些收纳用品");
		feedback.findViewById(R.id.btn_submit).performClick();
		// The filled-in submit goes to the server, so the thanks toast is polled for before
		// checking that the screen finishes.
		AppHost.waitFor(UsercenterFragmentTest.toastIs("感谢您的反馈"));
		assertTrue(feedback.isFinishing());
	}
}
