/*
 * Logs the seeded user in, opens the coupon screen from the me tab and checks the two coupons the
 * server returns. The order in setUp matters: the server is reset before the app launches and logs
 * in, and tearDown stops the services so the next test starts from a clean state.
 */
package com.pelnolia.app.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** Me tab → 优惠券: the logged-in user's coupons from the server. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
	private MainActivity main;

	@Before
	public void setUp() {
		AppHost.resetServer();
		main = AppHost.launch();
		AppHost.login();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void listsTheUsersCoupons() {
		main.findViewById(R.id.tabHostMyself).performClick();
		// The coupon entry only exists once the me tab's fragment is on screen, so the click has
		// to wait for it.
		AppHost.waitFor(UsercenterFragmentTest.shown(main, R.id.ll_discount_coupon));
		main.findViewById(R.id.ll_discount_coupon).performClick();
		CouponActivity coupons = AppHost.next(main);
		final ListView list = (ListView) coupons.findViewById(R.id.lvcustomSelect);
		// The coupons load asynchronously; reading the texts before both rows are laid out would
		// see an empty or partial list.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 2;
			}
		});
		List<String> texts = AppHost.texts(list);
		assertEquals("优惠券", AppHost.texts(coupons.findViewById(R.id.tvTitle)).get(0));
		// The expected indices put three texts in each row (amount, condition, expiry), so index 3
		// is the second coupon's amount.
		assertEquals("10元", texts.get(0));
		assertTrue(texts.contains("满100元可用"));
		assertTrue(texts.contains("有效期至 2030-12-31"));
		assertEquals("20元", texts.get(3));
	}
}
