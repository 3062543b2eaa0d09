/*
 * Goes from the points screen to the exchange screen, waits for the four offers, and picks one
 * that succeeds or one the server refuses. The points screen started the exchange for a result,
 * and Robolectric does not deliver that result back by itself. So the success test captures the
 * starting intent and hands the result back to the points screen, which then reloads the lower
 * total.
 */
package com.pelnolia.app.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** 积分 → 积分兑换: the coupons on offer; choosing one exchanges it, or toasts the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class UsePointActivityTest {
	/**
	 * The points screen that started the exchange; it needs the result handed back to it.
	 */
	private PointsActivity points;
	private UsePointActivity use;
	/**
	 * The list of offers on the exchange screen, filled once setUp has waited for all four rows.
	 */
	private ListView offers;

	@Before
	public void setUp() {
		AppHost.resetServer();
		MainActivity main = AppHost.launch();
		AppHost.login();
		points = PointsActivityTest.open(main);
		points.findViewById(R.id.btn_submit_point).performClick();
		use = AppHost.next(points);
		offers = (ListView) use.findViewById(R.id.lvClass);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return offers.getChildCount() == 4;
			}
		});
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void exchangesACouponAndThePointsDrop() {
		List<String> texts = AppHost.texts(offers);
		// With three texts per row, indices 6 and 7 belong to the third offer, row 2, which is the
		// one clicked below: 500 points less 400 leaves the 100 waited for.
		assertEquals("50元优惠券", texts.get(6));
		assertEquals("需400积分", texts.get(7));
		// The starting intent is read before the click so it can be paired with the result when
		// that result is handed back by hand.
		final Intent started = shadowOf(points).peekNextStartedActivityForResult().intent;
		offers.getChildAt(2).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return use.isFinishing();
			}
		});
		// The exchange screen closes with RESULT_OK after the server accepts the exchange.
		assertEquals(Activity.RESULT_OK, shadowOf(use).getResultCode());
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// Passing the result to the points screen makes it refresh the total; without this line
		// the total would stay at 500.
		shadowOf(points).receiveResult(started, shadowOf(use).getResultCode(), shadowOf(use).getResultIntent());
		final TextView total = (TextView) points.findViewById(R.id.pointsNum);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return total.getText().toString().equals("100");
			}
		});
	}

	@Test
	public void tooFewPointsToastsTheRefusal() {
		// The fourth offer costs more than the 500 points, so the server refuses it, and the
		// screen stays open with no result set.
		offers.getChildAt(3).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "积分不足".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(use.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(use).getResultCode());
	}
}
