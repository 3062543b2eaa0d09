/*
 * Tests the three order lists opened from the me tab: 待收, 售后 and 完成. Each is opened through
 * OrderActivityTest.open, which returns the started screen, and its rows are read once rows
 * reports their count. Each row action runs through its dialog or toast, and the list must then
 * reload with the changed rows. Where one toast follows another with the same text, the toasts are
 * reset between them, so a wait cannot match the older one. The last test loads while offline,
 * checks that the pull ends, and then shows the orders once back online.
 */
package com.pelnolia.app.ui.order;

import static com.pelnolia.app.ui.order.OrderActivityTest.open;
import static com.pelnolia.app.ui.order.OrderActivityTest.rows;
import static com.pelnolia.app.ui.order.OrderActivityTest.text;
import static com.pelnolia.app.ui.order.OrderActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The order lists of the me tab (due-in 2, completed 5, after-sale 3) and their row actions. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowActivityTest {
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
	public void dueInShowsInfoSharesConfirmsReceiptAndAsksARefund() {
		Activity flow = open(main, R.id.ll_due_in);
		assertEquals("待收", text(flow.findViewById(R.id.tvTitle)));
		ListView lv = (ListView) flow.findViewById(R.id.listCommon);
		rows(lv, 2);
		List<String> shoes = AppHost.texts(lv.getChildAt(0));
		// Row 0 is awaiting receipt, so it offers logistics, share and confirm. Row 1 is awaiting
		// shipment and offers a refund.
		assertTrue(shoes.containsAll(Arrays.asList("轻量跑步鞋", "待收货", "物流", "分享", "确认")));
		assertTrue(AppHost.texts(lv.getChildAt(1)).containsAll(Arrays.asList("碎花连衣裙", "待发货", "退款")));
		lv.getChildAt(0).findViewById(R.id.btn_info).performClick();
		View infoWindow = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The info dialog's texts are read only after its window has been laid out to the screen's
		// full width.
		AppHost.waitFor(() -> infoWindow.getWidth() == flow.getWindow().getDecorView().getWidth());
		List<String> info = AppHost.texts(infoWindow);
		assertTrue(info.containsAll(Arrays.asList("快递公司：顺丰速运", "商家电话：400-800-8000    010-88886666", "商家地址：北京市朝阳区建国路88号")));
		lv.getChildAt(0).findViewById(R.id.btn_shar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.about_share_qq).performClick();
		// The QQ share toast appears right away, so the test reads it without a wait.
		assertEquals("QQ分享成功啦", ShadowToast.getTextOfLatestToast());
		lv.getChildAt(0).findViewById(R.id.btn_ok).performClick();
		toast("操作成功");
		// Confirming receipt removes row 0, leaving 碎花连衣裙.
		rows(lv, 1);
		assertTrue(AppHost.texts(lv.getChildAt(0)).contains("碎花连衣裙"));
		// The reset stops the wait below from matching the 操作成功 that is still current from the
		// confirm.
		ShadowToast.reset();
		lv.getChildAt(0).findViewById(R.id.btn_back).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(ask.getWindow().getDecorView()).contains("您确定申请退款"));
		// The negative button closes the dialog and leaves the order unchanged. The second attempt
		// confirms the refund, which empties the list and shows llNoData.
		ask.findViewById(R.id.btn_neg).performClick();
		assertFalse(ask.isShowing());
		lv.getChildAt(0).findViewById(R.id.btn_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		toast("操作成功");
		AppHost.waitFor(shown(flow.findViewById(R.id.llNoData)));
	}

	@Test
	public void afterSaleConfirmsOrCancelsARefundAndCompletedDeletes() {
		Activity flow = open(main, R.id.ll_after_sale);
		assertEquals("售后", text(flow.findViewById(R.id.tvTitle)));
		ListView lv = (ListView) flow.findViewById(R.id.listCommon);
		rows(lv, 2);
		assertTrue(AppHost.texts(lv.getChildAt(0)).containsAll(Arrays.asList("纯棉圆领T恤", "取消退款", "确认")));
		assertTrue(AppHost.texts(lv.getChildAt(1)).contains("铝框登机箱"));
		lv.getChildAt(1).findViewById(R.id.btn_ok).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		toast("操作成功");
		// Confirming the after-sale row keeps it but changes it to 待退款 and shows btn_msg.
		AppHost.waitFor(shown(lv.getChildAt(1).findViewById(R.id.btn_msg)));
		assertTrue(AppHost.texts(lv.getChildAt(1)).containsAll(Arrays.asList("铝框登机箱", "待退款")));
		ShadowToast.reset();
		lv.getChildAt(0).findViewById(R.id.btn_cancel).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(ask.getWindow().getDecorView()).contains("您确定取消退款"));
		// Cancelling the refund removes row 0, leaving 铝框登机箱.
		ask.findViewById(R.id.btn_pos).performClick();
		toast("操作成功");
		rows(lv, 1);
		assertTrue(AppHost.texts(lv.getChildAt(0)).contains("铝框登机箱"));

		// The completed list is opened from main while the after-sale screen is still open.
		Activity done = open(main, R.id.ll_completed);
		assertEquals("完成", text(done.findViewById(R.id.tvTitle)));
		lv = (ListView) done.findViewById(R.id.listCommon);
		rows(lv, 2);
		assertTrue(AppHost.texts(lv.getChildAt(0)).containsAll(Arrays.asList("纯棉圆领T恤", "删除", "退款")));
		assertTrue(AppHost.texts(lv.getChildAt(1)).contains("明前龙井"));
		// Deleting row 1 leaves only 纯棉圆领T恤.
		lv.getChildAt(1).findViewById(R.id.btn_del).performClick();
		toast("删除成功");
		rows(lv, 1);
		assertTrue(AppHost.texts(lv.getChildAt(0)).contains("纯棉圆领T恤"));
	}

	@Test
	public void offlineLoadsEndTheirPullAndAPullDownThenShowsTheOrders() {
		OrderActivityTest.online(main, false);
		Activity flow = open(main, R.id.ll_due_in);
		toast(flow.getString(R.string.app_network));
		ShadowToast.reset();
		View pull = flow.findViewById(R.id.listRefreshView);
		OrderActivityTest.drag(pull, 200);
		toast(flow.getString(R.string.app_network));
		// A failed pull-down must hide its refresh progress.
		assertFalse(flow.findViewById(R.id.pull_to_refresh_progress).isShown());
		OrderActivityTest.online(main, true);
		// Once back online, the same pull loads both due-in orders.
		OrderActivityTest.drag(pull, 200);
		rows((ListView) flow.findViewById(R.id.listCommon), 2);
	}

	static Callable<Boolean> shown(final View v) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// isShown is true only when the view and all of its ancestors are visible.
				return v.isShown();
			}
		};
	}
}
