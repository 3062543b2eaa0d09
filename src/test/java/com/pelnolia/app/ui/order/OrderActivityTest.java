/*
 * Tests the shopping bag that opens from the me tab, and holds the static helpers the other order
 * tests share. The seeded user starts with two bag items. The tests check how checks and
 * quantities drive tvTotalNum and tvTotalMoney, and that cancel deletes the checked rows while OK
 * sends them to SubmitOrderActivity. They also cover paging ten at a time, and failed or offline
 * loads. The helpers never assume a load has finished. find, rows, toast and openSceneThird poll
 * AppHost.waitFor until views appear, and drag sends real touch events so the pull view decides
 * between refresh and load-more.
 */
package com.pelnolia.app.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.OrderEntity;
import com.pelnolia.app.logic.HttpInterface;
import com.pelnolia.app.ui.MainActivity;
import com.pelnolia.app.ui.usercenter.UsercenterFragmentTest;
import com.pelnolia.app.utils.ConstantsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/** The bag: me tab → cart lists the user's bag items; checks, quantities, totals, cancel and OK. Helpers for the order tests. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
	private MainActivity main;

	@Before
	public void setUp() {
		AppHost.resetServer();
		main = launch();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void bagListsItemsTotalsFollowChecksAndQuantitiesCancelDeletesOkSubmits() {
		OrderActivity bag = openBag(main);
		final ListView lv = (ListView) bag.findViewById(R.id.listCommon);
		// The seeded bag holds two items.
		rows(lv, 2);
		assertTrue(AppHost.texts(lv.getChildAt(0)).containsAll(Arrays.asList("每日坚果礼盒", "小计：¥ 240")));
		assertTrue(AppHost.texts(lv.getChildAt(1)).containsAll(Arrays.asList("牛津纺白衬衫", "小计：¥ 199")));
		// The row starts unchecked. Checking it counts its 2 units and its ¥240 subtotal.
		lv.getChildAt(0).findViewById(R.id.selectedCheckBox).performClick();
		totals(bag, "2", "￥240");
		bag.findViewById(R.id.btnSelectedAllOrder).performClick();
		// Select all also checks row 1, which adds 1 unit and ¥199, so the totals become 3 and
		// ￥439.
		AppHost.waitFor(yes());
		assertTrue(((CheckBox) lv.getChildAt(1).findViewById(R.id.selectedCheckBox)).isChecked());
		totals(bag, "3", "￥439");
		lv.getChildAt(1).findViewById(R.id.iv_product_num_add).performClick();
		totals(bag, "4", "￥618");
		lv.getChildAt(0).findViewById(R.id.iv_product_num_des).performClick();
		// Removing one unit from row 0 takes 120 off: 618 − 120 = 498.
		totals(bag, "3", "￥498");
		AppHost.waitFor(yes());
		lv.getChildAt(1).findViewById(R.id.et_product_num).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.iv_product_num_add).performClick();
		// The quantity dialog shows its own price and count before OK is pressed.
		assertEquals("￥597", text(dialog.findViewById(R.id.tv_dialog_cart_price)));
		assertEquals("X3", text(dialog.findViewById(R.id.tv_dialog_cart_count)));
		dialog.findViewById(R.id.btn_cart_dialog_ok).performClick();
		assertFalse(dialog.isShowing());
		AppHost.waitFor(yes());
		assertTrue(AppHost.texts(lv.getChildAt(1)).contains("小计：¥ 557"));
		// After OK, the totals add row 0's ¥120 and row 1's ¥557, giving ￥677 over 4 units.
		// Unchecking row 0 then leaves ￥557 over 3.
		totals(bag, "4", "￥677");
		lv.getChildAt(0).findViewById(R.id.selectedCheckBox).performClick();
		totals(bag, "3", "￥557");
		// Only row 1 is checked, so cancel deletes it and leaves 每日坚果礼盒.
		bag.findViewById(R.id.btn_cancel).performClick();
		toast("删除成功");
		rows(lv, 1);
		assertTrue(AppHost.texts(lv.getChildAt(0)).contains("每日坚果礼盒"));
		bag.findViewById(R.id.btn_ok).performClick();
		// With nothing checked, OK shows this toast and starts no screen.
		assertEquals("请选择要提交的订单", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(bag).getNextStartedActivity());
		lv.getChildAt(0).findViewById(R.id.selectedCheckBox).performClick();
		bag.findViewById(R.id.btn_ok).performClick();
		Intent submit = shadowOf(bag).getNextStartedActivity();
		assertEquals(SubmitOrderActivity.class.getName(), submit.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<OrderEntity> items = (List<OrderEntity>) submit.getSerializableExtra("goodsList");
		assertEquals(1, items.size());
		assertEquals("每日坚果礼盒", items.get(0).getName());
	}

	@Test
	public void buyNowFromDetailsShowsTheItemWithoutPagingAndCancelDeletesIt() {
		openSceneThird(main);
		main.findViewById(R.id.llFirstColumGoods).performClick();
		ListView classes = (ListView) find(main, R.id.lvClass);
		rows(classes, 1);
		GridView values = (GridView) classes.getChildAt(0).findViewById(R.id.gvCategory);
		// This picks value 1 of the first attribute, which is shown as 米白 in the bag.
		values.performItemClick(values.getChildAt(1), 1, 1);
		main.findViewById(R.id.btn_buy_now).performClick();
		OrderActivity bag = AppHost.next(main);
		final ListView lv = (ListView) bag.findViewById(R.id.listCommon);
		rows(lv, 1);
		assertTrue(AppHost.texts(lv).containsAll(Arrays.asList("布艺三人沙发", "颜色:米白   ", "小计：¥ 2999")));
		View pull = bag.findViewById(R.id.listRefreshView);
		// A bag opened by buy now ignores both pulls: it keeps its single row and shows no toast.
		drag(pull, 200);
		drag(pull, -200);
		AppHost.waitFor(yes());
		assertEquals(1, lv.getAdapter().getCount());
		assertNull(ShadowToast.getTextOfLatestToast());
		bag.findViewById(R.id.btnSelectedAllOrder).performClick();
		bag.findViewById(R.id.btn_cancel).performClick();
		toast("删除成功");
		// Deleting the only item closes the bag. The me tab's bag still holds the two seeded
		// items.
		assertTrue(bag.isFinishing());
		rows((ListView) openBag(main).findViewById(R.id.listCommon), 2);
	}

	@Test
	public void bagPagesTenAtATimeDeleteAfterMoreReloadsEndsWithAToastAndPullDownReloads() {
		addNineGoods();
		OrderActivity bag = openBag(main);
		ListView lv = (ListView) bag.findViewById(R.id.listCommon);
		View pull = bag.findViewById(R.id.listRefreshView);
		rows(lv, 10);
		// A drag up loads more only once the last row is visible.
		scroll(lv, 9);
		drag(pull, -200);
		rows(lv, 11);
		scroll(lv, 10);
		Set<String> deleted = new HashSet<String>();
		// These are the first and last rows on screen after loading 11. Their pks are recorded so
		// the reload can be checked against them.
		for (View row : new View[] { lv.getChildAt(0), lv.getChildAt(lv.getChildCount() - 1) }) {
			row.findViewById(R.id.selectedCheckBox).performClick();
			// getPositionForView turns the on-screen child back into its adapter position.
			deleted.add(((OrderEntity) lv.getItemAtPosition(lv.getPositionForView(row))).getPk());
		}
		bag.findViewById(R.id.btn_cancel).performClick();
		toast("删除成功");
		// 11 − 2 = 9 rows remain, on a single page.
		rows(lv, 9);
		Set<String> left = new HashSet<String>();
		for (int i = 0; i < 9; i++) {
			left.add(((OrderEntity) lv.getItemAtPosition(i)).getPk());
		}
		assertEquals(9, left.size());
		// removeAll returns false when none of the deleted pks came back.
		assertFalse(left.removeAll(deleted));
		// After the delete, nothing is checked, so both totals read zero.
		totals(bag, "0", "￥0");
		scroll(lv, 8);
		drag(pull, -200);
		// With every item already loaded, a drag up only shows the end toast.
		toast("没有更多啦");
		scroll(lv, 0);
		drag(pull, 200);
		rows(lv, 9);
	}

	@Test
	public void failedLoadsLeaveTheButtonsWorkingEndTheirPullAndSkipNoPage() {
		// With the server stopped, the bag's first load fails. The progress dialog must close, and
		// select all must still work on the empty list.
		AppHost.stopServer();
		final OrderActivity bag = openBag(main);
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		bag.findViewById(R.id.btnSelectedAllOrder).performClick();
		ListView lv = (ListView) bag.findViewById(R.id.listCommon);
		View pull = bag.findViewById(R.id.listRefreshView);
		// resetServer brings back the seed data, so the nine goods have to be added again to reach
		// 11.
		AppHost.resetServer();
		addNineGoods();
		drag(pull, 200);
		rows(lv, 10);
		AppHost.stopServer();
		scroll(lv, 9);
		drag(pull, -200);
		// A failed load-more must hide its footer progress.
		AppHost.waitFor(() -> !bag.findViewById(R.id.pull_to_load_progress).isShown());
		AppHost.resetServer();
		addNineGoods();
		drag(pull, -200);
		// The retry reaches row 11, so the page that failed was not skipped.
		rows(lv, 11);
	}

	/** Offline, the bag's reply still comes back to it: the network toast shows and the progress closes. */
	@Test
	public void offlineBagSaysSoAndClosesItsProgress() {
		// With no active network, the bag's request fails, and its progress dialog must still
		// close.
		online(main, false);
		OrderActivity bag = openBag(main);
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(bag.getString(R.string.app_network), ShadowToast.getTextOfLatestToast());
	}

	/** Puts nine more goods in the seeded user's bag (eleven in all, two pages). */
	private static void addNineGoods() {
		// Each of the nine goods has id g20 to g28 and quantity 1.
		List<OrderEntity> goods = new ArrayList<OrderEntity>();
		for (int i = 0; i < 9; i++) {
			OrderEntity g = new OrderEntity();
			g.setGoodsId("g2" + i);
			g.setGoodsNum("1");
			goods.add(g);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("goods", goods);
		params.put("type", 0);
		params.put("userId", InitApplication.mSpUtil.getUserEntity().getPk());
		// The goods are added straight through HttpInterface rather than the UI. The call must
		// return result 1.
		assertEquals(1, (int) HttpInterface.postDataListHttpInf(params, ConstantsUtil.AddOrderItem, OrderEntity.class).getResult());
	}

	/** Turns the device's network off or on (MainService checks it before each request). */
	public static void online(Activity a, boolean on) {
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Off sets the active network to null. On sets a connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Logs in and opens the app. */
	static MainActivity launch() {
		AppHost.login();
		return AppHost.launch();
	}

	static OrderActivity openBag(MainActivity main) {
		return open(main, R.id.ll_shopping_cart);
	}

	/** Opens the me tab and taps one of its entries; returns the screen it starts. */
	static <T extends Activity> T open(final MainActivity main, int entry) {
		main.findViewById(R.id.tabHostMyself).performClick();
		// The cart entry appears only once the me tab's view exists. Its presence shows that the
		// tab is ready for the entry to be tapped.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.ll_shopping_cart) != null;
			}
		});
		main.findViewById(entry).performClick();
		return AppHost.next(main);
	}

	/** From the scene tab: the first scene, its first sub-scene, then that scene's goods. */
	static void openSceneThird(final MainActivity main) {
		// For each grid in turn, the test waits until it has items and then taps item 0, first the
		// parent class and then its subclass.
		for (int id : new int[] { R.id.gvSceneParentClass, R.id.gvSceneSubclass }) {
			AppHost.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					View v = main.findViewById(id);
					return v != null && ((GridView) v).getChildCount() > 0;
				}
			});
			GridView g = (GridView) main.findViewById(id);
			g.performItemClick(g.getChildAt(0), 0, 0);
		}
		// The scene's goods are ready once llFirstColumGoods is visible.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View v = main.findViewById(R.id.llFirstColumGoods);
				return v != null && v.getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Waits until the screen holds a view with this id. */
	static View find(final Activity a, final int id) {
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id) != null;
			}
		});
		return a.findViewById(id);
	}

	static void scroll(ListView lv, int position) {
		lv.setSelection(position);
		AppHost.waitFor(yes());
	}

	/** A finger drag of dy pixels across the view. */
	public static void drag(View v, float dy) {
		// The three events share the same down time and are 400 ms apart. For example, dy = −200
		// moves the finger from y 300 to 100, which is a drag up.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 20, 300 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 20, 300 + dy, 0));
	}

	/** Waits until the list holds n rows and shows them (as many as fit). */
	static void rows(final ListView lv, final int n) {
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count must equal n exactly. The child check also requires at least one row
				// on screen, and no more children than rows.
				return lv.getAdapter() != null && lv.getAdapter().getCount() == n && lv.getChildCount() > 0 && lv.getChildCount() <= n;
			}
		});
	}

	public static void toast(String text) {
		// The wait passes once UsercenterFragmentTest.toastIs reports that text.
		AppHost.waitFor(UsercenterFragmentTest.toastIs(text));
	}

	/**
	 * A condition that is always true. Tests pass it to AppHost.waitFor as a settle step before
	 * reading views.
	 */
	static Callable<Boolean> yes() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		};
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Compares the shown total units and total money, for example "3" and "￥439".
	 */
	private static void totals(Activity bag, String count, String money) {
		assertEquals(count, text(bag.findViewById(R.id.tvTotalNum)));
		assertEquals(money, text(bag.findViewById(R.id.tvTotalMoney)));
	}
}
