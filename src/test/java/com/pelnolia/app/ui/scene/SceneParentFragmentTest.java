/*
 * Walks the scene tab of the main screen against the stub server. Scenes open sub-scenes, those
 * open a goods page with two columns and a grid, goods open a details page, and the details page
 * opens a paged goods list of the same class. Every page sits in the tab content, so current, view
 * and text always read whatever page is there now, and show or list must be waited on after each
 * tap before anything is read. Buying is checked against the bag as the server returns it, and
 * failed loads are caused by turning the network off. rotate, turn and waitOffline are public
 * static helpers.
 */
package com.pelnolia.app.ui.scene;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.AppManager;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.OrderEntity;
import com.pelnolia.app.entity.UserInfoEntity;
import com.pelnolia.app.logic.HttpInterface;
import com.pelnolia.app.ui.MainActivity;
import com.pelnolia.app.ui.order.OrderActivity;
import com.pelnolia.app.ui.order.OrderActivityTest;
import com.pelnolia.app.utils.ConstantsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Scene tab: scenes → sub-scenes → scene goods → goods details → goods list of the class; buying. */
@RunWith(RobolectricTestRunner.class)
public class SceneParentFragmentTest {
	/**
	 * Replaced in aRebuiltScreenShowsTheSameSubScenes once the screen has been recreated.
	 */
	private MainActivity activity;

	@Before
	public void setUp() {
		AppHost.resetServer();
		activity = AppHost.launch();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void scenesOpenTheirSubScenesAndThoseTheirGoods() {
		AdapterView<?> scenes = list(SceneParentFragment.class, R.id.gvSceneParentClass, 4);
		assertEquals(asList("居家生活", "户外出行"), AppHost.texts(scenes));
		// The first scene's image must load before the test moves on.
		waitImage((ImageView) scenes.getChildAt(0).findViewById(R.id.imgSceneCategory));
		// Scene position 2 opens the sub-scenes titled 衣橱焕新.
		tap(scenes, 2);
		AdapterView<?> subs = list(SceneSubFragment.class, R.id.gvSceneSubclass, 3);
		assertEquals("衣橱焕新", title());
		assertEquals(asList("通勤穿搭", "度假风"), AppHost.texts(subs));
		tap(subs, 1);
		show(SceneThirdFragment.class);
		assertEquals("度假风", title());
		// The goods page fills asynchronously, so the test polls for the first column's name.
		AppHost.waitFor(() -> "短袖印花衬衫".equals(text(R.id.tvFirstColumGoodsName)));
	}

	@Test
	public void sceneGoodsShowInColumnsAndGridAndOpenDetails() {
		AdapterView<?> grid = sceneGoods();
		waitImage((ImageView) view(R.id.imgGoodsCover));
		assertEquals("¥ 199", text(R.id.tvFirstColumGoodsPrice));
		assertEquals("条纹商务衬衫", text(R.id.tvSecondColumnGoodsName));
		assertEquals("¥ 229", text(R.id.tvSecondColumnGoodsPrice));
		// The total is the sum of the five prices shown: 199 + 229 + 269 + 199 + 189 = 1085.
		assertEquals(String.valueOf(199 + 229 + 269 + 199 + 189), text(R.id.tvTotalPrice));
		assertEquals(asList("免烫修身衬衫", "¥ 269", "百褶半身裙", "¥ 199", "帆布板鞋", "¥ 189"), AppHost.texts(grid));
		// Grid position 1 is the second grid entry, 百褶半身裙, which the details page must then show.
		tap(grid, 1);
		show(GoodsDetailsFragment.class);
		AppHost.waitFor(() -> "百褶半身裙".equals(text(R.id.tvGoodsName)));
		// Back returns to the same goods page, which still lists three grid entries.
		view(R.id.btnBack).performClick();
		show(SceneThirdFragment.class);
		assertEquals("通勤穿搭", title());
		list(SceneThirdFragment.class, R.id.gvSceneThird, 3);
	}

	@Test
	public void goodsDetailsShowTheGoodsAndOpenItsClass() {
		details();
		assertEquals("￥ 199", text(R.id.tvGoodsPrice));
		ViewPager photos = (ViewPager) view(R.id.vpGoodsPhoto);
		// Five photo pages, with page 1 current when the page opens.
		assertEquals(5, photos.getAdapter().getCount());
		assertEquals(1, photos.getCurrentItem());
		View lvClass = view(R.id.lvClass);
		// Both option groups are shown with their values: two colours and four sizes.
		assertEquals(asList("颜色", "白", "浅蓝", "尺码", "S", "M", "L", "XL"), AppHost.texts(lvClass));
		View web = view(R.id.web_view_comm);
		// The description reaches the web view as HTML data loaded with a base URL.
		assertTrue(shadowOf((android.webkit.WebView) web).getLastLoadDataWithBaseURL().data.contains("精梳牛津纺，挺括透气。"));
		// Each section header hides its section on the first tap and shows it again on the second.
		view(R.id.llClass).performClick();
		assertEquals(View.GONE, lvClass.getVisibility());
		view(R.id.llClass).performClick();
		assertEquals(View.VISIBLE, lvClass.getVisibility());
		view(R.id.llDetails).performClick();
		assertEquals(View.GONE, web.getVisibility());
		view(R.id.llDetails).performClick();
		assertEquals(View.VISIBLE, web.getVisibility());
		// The about row opens the goods list of the same class, with ten entries on the first page
		// and the goods' name as its title.
		view(R.id.llAbout).performClick();
		AdapterView<?> goods = list(GoodsFourFragment.class, R.id.gvGoods, 10);
		assertEquals("牛津纺白衬衫", title());
		assertTrue(AppHost.texts(goods).containsAll(asList("牛津纺白衬衫", "亚麻休闲衬衫")));
	}

	@Test
	public void goodsListLoadsPageByPageReloadsAndOpensDetails() {
		details();
		view(R.id.llAbout).performClick();
		AdapterView<?> goods = list(GoodsFourFragment.class, R.id.gvGoods, 10);
		View pull = view(R.id.listRefreshView);
		// The last loaded row is scrolled into view before pulling up for the next page.
		scroll(goods, 9);
		pull(pull, -200);
		// The second page adds two entries, twelve in all.
		list(GoodsFourFragment.class, R.id.gvGoods, 12);
		scroll(goods, 11);
		assertEquals("府绸长袖衬衫", name(goods, 11));
		pull(pull, -200);
		// A third pull finds no more pages: a toast shows and the count stays at 12.
		assertEquals("没有更多啦", ShadowToast.getTextOfLatestToast());
		assertEquals(12, goods.getAdapter().getCount());
		scroll(goods, 0);
		// Pulling down from the top reloads from the first page, so the count goes back to ten.
		pull(pull, 200);
		list(GoodsFourFragment.class, R.id.gvGoods, 10);
		assertTrue(text(R.id.pull_to_refresh_updated_at).startsWith("最近更新:"));
		tap(goods, 3);
		show(GoodsDetailsFragment.class);
		AppHost.waitFor(() -> "法兰绒格子衬衫".equals(text(R.id.tvGoodsName)));
	}

	@Test
	public void buyingNeedsLoginThenAddsTheChosenGoodsToTheBag() {
		details();
		// While nobody is logged in, both buy buttons toast and go no further.
		view(R.id.btn_buy_now).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		view(R.id.btn_add_handbag).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		String user = AppHost.login().getPk();
		// The first option row holds the colour grid, and colour position 1 is 浅蓝.
		AdapterView<?> colours = (AdapterView<?>) ((AdapterView<?>) view(R.id.lvClass)).getChildAt(0).findViewById(R.id.gvCategory);
		tap(colours, 1);
		// The test waits for the layout pass so the selected state reflects the tap.
		AppHost.waitFor(() -> !colours.isLayoutRequested());
		assertTrue(colours.getChildAt(1).findViewById(R.id.tvAttribute).isSelected());
		view(R.id.btn_add_handbag).performClick();
		AppHost.waitFor(() -> "已加入手袋".equals(ShadowToast.getTextOfLatestToast()));
		// Adding to the bag creates one bag item for g01 in that colour.
		assertEquals(1, bagItems(user, "浅蓝"));
		view(R.id.btn_buy_now).performClick();
		// Buy now starts the order screen asynchronously.
		AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		OrderActivity order = AppHost.next(activity);
		List<String> shown = AppHost.texts(order.findViewById(R.id.listCommon));
		assertTrue(shown.toString(), shown.contains("牛津纺白衬衫") && shown.toString().contains("颜色:浅蓝"));
		// Buy now also adds its goods to the bag, so the count rises to two.
		assertEquals(2, bagItems(user, "浅蓝"));
	}

	@Test
	public void serverRefusalsAreShownAndBuyNowOpensNothing() {
		details();
		UserInfoEntity stale = AppHost.login();
		// A user key the server does not know makes it refuse the purchase.
		stale.setPk("gone");
		InitApplication.mSpUtil.setUserEntity(stale);
		view(R.id.btn_buy_now).performClick();
		AppHost.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal must not open any screen.
		assertEquals(null, shadowOf(activity).peekNextStartedActivity());
	}

	@Test
	public void aRebuiltScreenShowsTheSameSubScenes() {
		tap(list(SceneParentFragment.class, R.id.gvSceneParentClass, 4), 2);
		list(SceneSubFragment.class, R.id.gvSceneSubclass, 3);
		activity.recreate();
		// recreate builds a new MainActivity; the test waits until AppManager holds the new one
		// and then reads it from there.
		AppHost.waitFor(() -> AppManager.getAppManager().getActivityByName(MainActivity.class) != activity);
		activity = (MainActivity) AppManager.getAppManager().getActivityByName(MainActivity.class);
		// the restored page sits under the scene page MainActivity adds on every create
		Fragment sub = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SceneSubFragment).findFirst().get();
		AdapterView<?> subs = (AdapterView<?>) sub.getView().findViewById(R.id.gvSceneSubclass);
		// The sub-scene page restores its own data, with three entries and the same title.
		AppHost.waitFor(() -> subs.getAdapter() != null && subs.getAdapter().getCount() == 3);
		assertEquals("衣橱焕新", ((TextView) sub.getView().findViewById(R.id.tvTitle)).getText().toString());
	}

	@Test
	public void goodsWhoseDetailsFailedToLoadAreNeitherBoughtNorFollowed() {
		sceneGoods();
		AppHost.login();
		// Offline, the details page fails to load its goods.
		OrderActivityTest.online(activity, false);
		view(R.id.llFirstColumGoods).performClick();
		show(GoodsDetailsFragment.class);
		waitOffline();
		// With no goods loaded, buy, add and about all do nothing: no screen starts and the
		// details page stays.
		view(R.id.btn_buy_now).performClick();
		view(R.id.btn_add_handbag).performClick();
		view(R.id.llAbout).performClick();
		show(GoodsDetailsFragment.class);
		assertEquals(null, shadowOf(activity).peekNextStartedActivity());
	}

	@Test
	public void goodsListRecoversFromFailedLoadsAndStartsAgainAtPageOne() {
		details();
		OrderActivityTest.online(activity, false);
		view(R.id.llAbout).performClick();
		show(GoodsFourFragment.class);
		waitOffline();
		// After the failed first load, a pull down fetches page one again.
		OrderActivityTest.online(activity, true);
		View pull = view(R.id.listRefreshView);
		pull(pull, 200);
		AdapterView<?> goods = list(GoodsFourFragment.class, R.id.gvGoods, 10);
		scroll(goods, 9);
		OrderActivityTest.online(activity, false);
		// A failed load-more must not leave the footer progress showing.
		pull(pull, -200);
		waitOffline();
		assertFalse(view(R.id.pull_to_load_progress).isShown());
		OrderActivityTest.online(activity, true);
		// Online again, the same pull loads page two.
		pull(pull, -200);
		list(GoodsFourFragment.class, R.id.gvGoods, 12);
		tap(goods, 11);
		show(GoodsDetailsFragment.class);
		AppHost.waitFor(() -> "府绸长袖衬衫".equals(text(R.id.tvGoodsName)));
		view(R.id.btnBack).performClick();
		// Back from details rebuilds the list, which starts again at page one with ten entries.
		list(GoodsFourFragment.class, R.id.gvGoods, 10);
	}

	/**
	 * Turns the device while a request runs: runs the main looper task by task until the condition holds with
	 * a progress dialog shown, then turns it.
	 */
	public static MainActivity rotate(MainActivity activity, BooleanSupplier loading) {
		// System.nanoTime counts nanoseconds, so the loop gives up after fifteen seconds and turns
		// the screen anyway.
		long end = System.nanoTime() + 15000000000L;
		while (!(loading.getAsBoolean() && ShadowDialog.getLatestDialog().isShowing()) && System.nanoTime() < end) {
			// Tasks run one at a time and the loop stops as soon as the condition holds, so the
			// request is still running when the screen turns.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		return turn(activity);
	}

	/** Saves, destroys and creates the screen again as the system does when the device turns. */
	public static MainActivity turn(MainActivity activity) {
		Bundle state = new Bundle();
		// Saving before destroying fills the bundle the new screen is built from, as after a real
		// turn.
		new Instrumentation().callActivityOnSaveInstanceState(activity, state);
		new Instrumentation().callActivityOnDestroy(activity);
		// setup drives the new screen through create, start and resume with the saved state.
		return Robolectric.buildActivity(MainActivity.class).setup(state).get();
	}

	/** Waits for the no-network toast, and clears it. */
	public static void waitOffline() {
		OrderActivityTest.toast(RuntimeEnvironment.getApplication().getString(R.string.app_network));
		// Resetting clears the toast, so a later waitOffline cannot match this one.
		ShadowToast.reset();
	}

	/** The user's bag items of goods g01 with that option chosen, as the bag screen asks the server. */
	private static int bagItems(String user, String option) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("userId", user);
		p.put("status", 1);
		int n = 0;
		for (OrderEntity e : HttpInterface.getDataListHttpInf(p, ConstantsUtil.FindOrder, OrderEntity.class).getDataList()) {
			// Only the first detail's value is compared; for g01 that is the chosen colour.
			if ("g01".equals(e.getGoodsId()) && option.equals(e.getGoodsDetails().get(0).getValue())) n++;
		}
		return n;
	}

	/** Scene 衣橱焕新 → 通勤穿搭: its goods (g01, g03 in the columns, three more in the grid). */
	private AdapterView<?> sceneGoods() {
		tap(list(SceneParentFragment.class, R.id.gvSceneParentClass, 4), 2);
		tap(list(SceneSubFragment.class, R.id.gvSceneSubclass, 3), 0);
		AdapterView<?> grid = list(SceneThirdFragment.class, R.id.gvSceneThird, 3);
		assertEquals("牛津纺白衬衫", text(R.id.tvFirstColumGoodsName));
		return grid;
	}

	/** The first column's goods (g01) opened in GoodsDetailsFragment, loaded. */
	private void details() {
		sceneGoods();
		view(R.id.llFirstColumGoods).performClick();
		show(GoodsDetailsFragment.class);
		// The page counts as loaded once the name shows and both option groups are laid out.
		AppHost.waitFor(() -> "牛津纺白衬衫".equals(text(R.id.tvGoodsName)) && ((AdapterView<?>) view(R.id.lvClass)).getChildCount() == 2);
	}

	private Fragment current() {
		// Pages are looked up by the tab content container, so this returns whatever page is held
		// there now.
		return activity.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
	}

	private void show(Class<?> cls) {
		// Waits until the page is of the expected type and its view has been built.
		AppHost.waitFor(() -> cls.isInstance(current()) && current().getView() != null);
	}

	private View view(int id) {
		return current().getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private String title() {
		return text(R.id.tvTitle);
	}

	private static String name(AdapterView<?> grid, int pos) {
		// Children are indexed from the first visible row, so position 11 with row 8 first visible
		// is child 3.
		return ((TextView) grid.getChildAt(pos - grid.getFirstVisiblePosition()).findViewById(R.id.tvGoodsName)).getText().toString();
	}

	/** Waits for the screen's list to show n rows, and returns it. */
	private AdapterView<?> list(Class<?> screen, int id, int n) {
		show(screen);
		AppHost.waitFor(() -> {
			AdapterView<?> a = (AdapterView<?>) view(id);
			// A filled adapter is not enough: at least one child must be laid out before rows are
			// read.
			return a.getAdapter() != null && a.getAdapter().getCount() == n && a.getChildCount() > 0;
		});
		return (AdapterView<?>) view(id);
	}

	private static void tap(AdapterView<?> a, int pos) {
		// Scrolling first makes sure a child exists for pos.
		scroll(a, pos);
		// Passes the child, position and id just as a real tap on the row would.
		a.performItemClick(a.getChildAt(pos - a.getFirstVisiblePosition()), pos, a.getItemIdAtPosition(pos));
	}

	private static void scroll(AdapterView<?> a, int pos) {
		a.setSelection(pos);
		// The test waits until pos lies within the visible range after setSelection.
		AppHost.waitFor(() -> a.getFirstVisiblePosition() <= pos && pos <= a.getLastVisiblePosition());
	}

	private static void waitImage(ImageView image) {
		AppHost.waitFor(() -> image.getDrawable() != null);
	}

	/** A finger drag of dy pixels across the view (negative: upwards). */
	static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// The drag starts at the view's centre.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Four moves of a quarter of dy each: a dy of -200 moves to 50, 100, 150 and 200
			// pixels above the start, 10 ms apart.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
		}
		// The finger lifts at the full distance, 50 ms after touching down.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
