/*
 * Covers 全部购买, which opens from a scene's goods. openAllBuy walks the scene tab to the third
 * level, taps tvAllBuy and waits for four goods rows. Each row shows its attribute choices and
 * starts checked. Adding to the bag and buying now both act on the checked rows. Buying now opens
 * OrderActivity with only those goods, and the me tab's bag then holds everything added. Other
 * tests check the login, network and nothing-checked toasts, and that the list survives a screen
 * turn. Setup logs in and opens the app through OrderActivityTest.launch.
 */
package com.pelnolia.app.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.ListView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.OrderEntity;
import com.pelnolia.app.ui.MainActivity;
import com.pelnolia.app.ui.scene.SceneParentFragmentTest;
import com.pelnolia.app.utils.ConstantsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** 全部购买 from a scene's goods: every goods checked with its attribute choices; add to bag and buy now. */
@RunWith(RobolectricTestRunner.class)
public class AllBuyFragmentTest {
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
	public void allBuyListsTheScenesGoodsCheckedAndAddsOrBuysThem() {
		ListView lv = openAllBuy();
		List<String> first = AppHost.texts(lv.getChildAt(0));
		// The first row holds the goods name, its price, the attribute name and both of its
		// values.
		assertTrue(first.containsAll(Arrays.asList("布艺三人沙发", "¥ 3299", "颜色", "浅灰", "米白")));
		assertTrue(((CheckBox) lv.getChildAt(0).findViewById(R.id.selectedCheckBox)).isChecked());
		main.findViewById(R.id.btn_add_handbag).performClick();
		OrderActivityTest.toast("已加入手袋");
		// Unchecking row 1 leaves three goods for buy now, and the new bag lists exactly those
		// three.
		lv.getChildAt(1).findViewById(R.id.selectedCheckBox).performClick();
		main.findViewById(R.id.btn_buy_now).performClick();
		OrderActivity bag = AppHost.next(main);
		ListView items = (ListView) bag.findViewById(R.id.listCommon);
		OrderActivityTest.rows(items, 3);
		assertTrue(AppHost.texts(items).containsAll(Arrays.asList("布艺三人沙发", "颜色:浅灰   ", "陶瓷餐具套装", "件数:16件   ")));
		assertEquals("每日坚果礼盒", ((OrderEntity) items.getAdapter().getItem(2)).getName());
		// The me tab's bag ends with 9 rows: 2 seeded, plus 4 added to the bag, plus 3 bought now.
		OrderActivityTest.rows((ListView) OrderActivityTest.openBag(main).findViewById(R.id.listCommon), 9);
	}

	@Test
	public void allBuyAsksForLoginTheNetworkAndACheckedGoods() {
		ListView lv = openAllBuy();
		// With the login flag cleared, adding to the bag stops at the 请先登录 toast. The flag is set
		// again before the next step.
		InitApplication.mSpUtil.setLoginOrNo(ConstantsUtil.LoginType_No);
		main.findViewById(R.id.btn_add_handbag).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		InitApplication.mSpUtil.setLoginOrNo(ConstantsUtil.LoginType_Yes);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored after the offline check.
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		main.findViewById(R.id.btn_buy_now).performClick();
		OrderActivityTest.toast(main.getString(R.string.app_network));
		shadowOf(cm).setActiveNetworkInfo(net);
		// All four rows start checked, so clicking each box unchecks all of them. Each row is
		// scrolled into view first. Its child index is p minus the first visible position, because
		// ListView only holds the rows on screen.
		for (int p = 0; p < 4; p++) {
			OrderActivityTest.scroll(lv, p);
			lv.getChildAt(p - lv.getFirstVisiblePosition()).findViewById(R.id.selectedCheckBox).performClick();
		}
		main.findViewById(R.id.btn_buy_now).performClick();
		assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast());
		// With nothing checked, buy now only shows a toast and starts no screen.
		assertNull(shadowOf(main).peekNextStartedActivity());
	}

	@Test
	public void aTurnedScreenListsTheSameGoods() {
		openAllBuy();
		// After the turn, the new activity must list the same four goods.
		MainActivity turned = SceneParentFragmentTest.turn(main);
		OrderActivityTest.rows((ListView) OrderActivityTest.find(turned, R.id.lvAllBuyGoods), 4);
	}

	private ListView openAllBuy() {
		OrderActivityTest.openSceneThird(main);
		main.findViewById(R.id.tvAllBuy).performClick();
		ListView lv = (ListView) OrderActivityTest.find(main, R.id.lvAllBuyGoods);
		OrderActivityTest.rows(lv, 4);
		return lv;
	}
}
