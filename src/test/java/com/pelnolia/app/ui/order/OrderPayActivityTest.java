/*
 * Drives the whole buy flow from the bag through submit to payment, with ShopServer deciding
 * whether a payment counts as made. The test checks both bag items and submits. It taps pay once
 * while the server reports unpaid and once after setPaid(true). It then hands each finished
 * screen's result back by hand with returnTo, first pay to submit and then submit to bag, because
 * nothing else delivers those results here. Before each test the stub server is reset and the main
 * screen launched; services are stopped after it.
 */
package com.pelnolia.app.ui.order;

import static com.pelnolia.app.ui.order.OrderActivityTest.rows;
import static com.pelnolia.app.ui.order.OrderActivityTest.text;
import static com.pelnolia.app.ui.order.OrderActivityTest.toast;
import static com.pelnolia.app.ui.order.OrderFlowActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.ShopServer;

/** 订单支付: unpaid keeps the order unpaid; paid closes pay and submit with OK, the bag reloads, the order is due in. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {
	private MainActivity main;

	@Before
	public void setUp() {
		AppHost.resetServer();
		main = OrderActivityTest.launch();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void payToastsWhileUnpaidThenClosesWithOkAndTheOrderIsDueIn() {
		OrderActivity bag = OrderActivityTest.openBag(main);
		rows((ListView) bag.findViewById(R.id.listCommon), 2);
		bag.findViewById(R.id.btnSelectedAllOrder).performClick();
		bag.findViewById(R.id.btn_ok).performClick();
		SubmitOrderActivity submit = AppHost.next(bag);
		submit.findViewById(R.id.btn_submit_order).performClick();
		final OrderPayActivity pay = AppHost.next(submit);
		assertEquals("￥439", text(pay.findViewById(R.id.tvTotalMoney)));
		// First tap while the server still reports unpaid: the screen must toast and stay open.
		pay.findViewById(R.id.btn_order_pay).performClick();
		toast("支付未完成");
		assertFalse(pay.isFinishing());
		ShopServer.setPaid(true);
		pay.findViewById(R.id.btn_order_pay).performClick();
		// The paid tap finishes the screen asynchronously, so the test polls instead of asserting
		// at once.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pay.isFinishing();
			}
		});
		// Order matters here: submit only finishes after it receives pay's OK, and only then is
		// its own result ready to pass on to the bag.
		returnTo(submit, pay);
		assertTrue(submit.isFinishing());
		returnTo(bag, submit);
		// With both items ordered, the bag reloads and shows its empty-data view.
		AppHost.waitFor(shown(bag.findViewById(R.id.llNoData)));
		Activity dueIn = OrderActivityTest.open(main, R.id.ll_due_in);
		ListView lv = (ListView) dueIn.findViewById(R.id.listCommon);
		rows(lv, 4);
		// The due-in list holds four rows, and the two goods just ordered are expected at
		// positions 2 and 3, so those positions are scrolled into view first.
		lv.setSelection(2);
		AppHost.waitFor(OrderActivityTest.yes());
		// Children are indexed from the first visible row, so with top at 1, position 2 is child 1
		// and position 3 is child 2.
		int top = lv.getFirstVisiblePosition();
		assertTrue(AppHost.texts(lv.getChildAt(2 - top)).containsAll(Arrays.asList("每日坚果礼盒", "待发货")));
		assertTrue(AppHost.texts(lv.getChildAt(3 - top)).containsAll(Arrays.asList("牛津纺白衬衫", "待发货")));
	}

	/** Hands the finished screen's result to the one that started it, as the system does; it must be OK. */
	private static void returnTo(Activity caller, Activity done) {
		ShadowActivity finished = shadowOf(done);
		// An unset or cancelled result fails here, before anything is handed to the caller.
		assertEquals(Activity.RESULT_OK, finished.getResultCode());
		shadowOf(caller).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
	}
}
