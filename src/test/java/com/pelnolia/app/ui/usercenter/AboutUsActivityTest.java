/*
 * Opens the about-us entry from the me tab and checks the page's texts in view order. Only the
 * last thirteen texts of the whole window are compared, so anything ahead of them is not checked.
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

import java.util.Arrays;
import java.util.List;

/** Me tab → 关于我们: the about-us texts. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
	@Before
	public void setUp() {
		AppHost.resetServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void showsTheAboutTexts() {
		AboutUsActivity about = UsercenterFragmentTest.openEntry(R.id.ll_about_us);
		List<String> shown = AppHost.texts(about.getWindow().getDecorView());
		// The expected list starts with the title twice, and a text added at the end of the page
		// shifts the thirteen-text window.
		assertEquals(Arrays.asList("关于我们", "关于我们", "禾木生活科技有限公司", "愿景：让好东西走进每个家",
				"我们是一家线上家居与生活用品商店。", "按场景挑选商品，从下单到收货一站完成。", "每一件商品都经过我们的挑选与检验。",
				"关注公众号", "禾木生活", "关注微博：禾木生活", "公司网址", "www.example.com", "客服QQ：800000001"),
				shown.subList(shown.size() - 13, shown.size()));
	}
}
