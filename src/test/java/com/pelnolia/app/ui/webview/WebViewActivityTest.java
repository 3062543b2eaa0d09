/*
 * Opens the legal terms entry as the logged-in user and checks that its web view loaded the
 * bundled agreement page. Because Robolectric's web view renders nothing, the test reads the
 * loaded URL and then opens that same asset itself to check its heading.
 */
package com.pelnolia.app.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.usercenter.UsercenterFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

/** Me tab → 法律条款: the bundled user agreement in the web view. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	@Before
	public void setUp() {
		AppHost.resetServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void termsShowTheBundledAgreement() throws Exception {
		WebViewActivity web = UsercenterFragmentTest.openEntry(R.id.ll_law_clause);
		assertEquals("法律条款", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
		// The shadow records the last URL passed to the web view, which is the only load check
		// available without rendering.
		String url = shadowOf((WebView) web.findViewById(R.id.web_view_comm)).getLastLoadedUrl();
		assertEquals("file:///android_asset/user_agreement_new.html", url);
		// Removing the asset URL prefix leaves the file name that the asset manager opens.
		InputStream page = web.getAssets().open(url.substring("file:///android_asset/".length()));
		// With the start-of-input anchor as the delimiter, the whole stream comes back as a single
		// token.
		String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
		assertTrue(html.contains("<h3>用户协议</h3>"));
	}
}
