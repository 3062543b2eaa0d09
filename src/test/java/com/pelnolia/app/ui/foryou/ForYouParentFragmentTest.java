/*
 * Drives the for-you tab of MainActivity through each level it shows. The column radio tabs and
 * the ViewPager follow each other, and each page lists two topics. A topic opens
 * ForYouListActivity, whose articles come in pages and can be pulled to refresh or to load more.
 * An article opens ForYouContentActivity, which renders HTML in a WebView. Loading is
 * asynchronous, so the helpers poll with AppHost.waitFor until the expected number of views
 * appears rather than assuming it already has. Tests also cover offline toasts and rotating the
 * screen.
 */
package com.pelnolia.app.ui.foryou;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.MainActivity;
import com.pelnolia.app.ui.order.OrderActivityTest;
import com.pelnolia.app.ui.scene.SceneParentFragmentTest;
import com.pelnolia.app.widget.PullToRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** For-you tab: columns and their pages, a page's topics, a topic's articles, one article. */
@RunWith(RobolectricTestRunner.class)
public class ForYouParentFragmentTest {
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
	public void columnTabsAndPagesFollowEachOther() {
		RadioGroup tabs = tabs();
		// The three column names arrive from the server and become the radio buttons of
		// radioColumn.
		assertEquals(asList("生活", "美食", "出行"), AppHost.texts(tabs));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPageForYou);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
		// The link runs both ways: clicking a tab moves the pager here, and moving the pager later
		// checks the matching tab.
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(asList("周末去哪儿", "装备指南"), AppHost.texts(topics(2)));
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());
		assertEquals(asList("早餐食谱", "下午茶时光"), AppHost.texts(topics(1)));
	}

	@Test
	public void topicsOpenTheirArticleList() {
		tabs();
		ListView topics = topics(0);
		assertEquals(asList("家居灵感", "收纳整理"), AppHost.texts(topics));
		ImageView image = (ImageView) topics.getChildAt(1).findViewById(R.id.imgForYou);
		// The topic image is loaded in the background, so the test waits for its drawable before
		// tapping the row.
		AppHost.waitFor(() -> image.getDrawable() != null);
		tap(topics, 1);
		ForYouListActivity list = AppHost.next(activity);
		assertEquals("收纳整理", AppHost.texts(list.findViewById(R.id.tvTitle)).get(0));
		AppHost.waitFor(() -> count(list) == 2);
		// The first two texts of the list are the first row's title and its source line.
		assertEquals(asList("衣柜分区收纳法", "来源:收纳达人"), AppHost.texts(list.findViewById(R.id.listCommon)).subList(0, 2));
	}

	@Test
	public void articleListPagesReloadsAndOpensAnArticle() {
		ForYouListActivity list = articles();
		ListView rows = (ListView) list.findViewById(R.id.listCommon);
		// The first article row shows its title, source and date, in that order.
		assertEquals(asList("小客厅也能住得宽敞", "来源:家居周刊", "2016-06-20"), AppHost.texts(rows.getChildAt(0)));
		ImageView one = (ImageView) rows.getChildAt(1).findViewById(R.id.news_type_one_img);
		AppHost.waitFor(() -> one.getDrawable() != null);
		// Row 1 uses the single-image layout (ll_type_one). Row 2 uses a grid, which shows three
		// images here.
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.ll_type_one).getVisibility());
		AdapterView<?> images = (AdapterView<?>) rows.getChildAt(2).findViewById(R.id.news_type_two_gridView);
		assertEquals(3, images.getChildCount());
		AppHost.waitFor(() -> ((ImageView) images.getChildAt(2)).getDrawable() != null);
		PullToRefreshView pull = (PullToRefreshView) list.findViewById(R.id.listRefreshView);
		// The refresh callbacks are called directly instead of by dragging. The topic has 13
		// articles, so one footer load takes the list from 10 rows to 13.
		list.onFooterRefresh(pull);
		AppHost.waitFor(() -> count(list) == 13);
		list.onFooterRefresh(pull);
		// A second footer load has nothing left to fetch and only shows the toast.
		assertEquals("没有更多啦", ShadowToast.getTextOfLatestToast());
		list.onHeaderRefresh(pull);
		// A header refresh goes back to the first page, so the count drops from 13 to 10.
		AppHost.waitFor(() -> count(list) == 10);
		tap(rows, 2);
		// Tapping a row starts the next screen with that article's recommendContentId, which is
		// a03 for row 2.
		assertEquals("a03", shadowOf(list).getNextStartedActivity().getStringExtra("recommendContentId"));
	}

	@Test
	public void articleShowsItsHtml() {
		ForYouListActivity list = articles();
		tap((ListView) list.findViewById(R.id.listCommon), 1);
		ForYouContentActivity content = AppHost.next(list);
		assertEquals("详情", AppHost.texts(content.findViewById(R.id.tvTitle)).get(0));
		View web = content.findViewById(R.id.web_view_comm);
		// The page counts as shown once the WebView has received a loadDataWithBaseURL call.
		AppHost.waitFor(() -> shadowOf((android.webkit.WebView) web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf((android.webkit.WebView) web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith("<p>选沙发先量尺寸，再看坐深与面料。</p><img style=\"display:        ;max-width:100%;\" src=\"http://"));
		assertTrue(html, html.endsWith("/photo/gray.png\">"));
	}

	@Test
	public void offlineRequestsShowTheNetworkToast() {
		ForYouListActivity list = articles();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active network in the DISCONNECTED state makes every later request fail with the
		// network toast.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		String offline = activity.getString(R.string.app_network);
		list.onHeaderRefresh((PullToRefreshView) list.findViewById(R.id.listRefreshView));
		AppHost.waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
		// A failed refresh keeps the ten rows already shown.
		assertEquals(10, count(list));
		// The toast is cleared so the next wait matches only the toast that the category tab
		// raises.
		ShadowToast.reset();
		activity.findViewById(R.id.tabHostCategory).performClick();
		AppHost.waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void failedLoadsEndTheirPullAndGiveTheirPageBack() {
		tabs();
		tap(topics(0), 0);
		// The network goes off after the topic is tapped but before the list screen loads, so its
		// first load fails.
		OrderActivityTest.online(activity, false);
		ForYouListActivity list = AppHost.next(activity);
		SceneParentFragmentTest.waitOffline();
		View pull = list.findViewById(R.id.listRefreshView);
		OrderActivityTest.drag(pull, 200);
		SceneParentFragmentTest.waitOffline();
		// A failed pull-down still has to hide its progress, or the header would spin for ever.
		assertFalse(list.findViewById(R.id.pull_to_refresh_progress).isShown());
		OrderActivityTest.online(activity, true);
		OrderActivityTest.drag(pull, 200);
		AppHost.waitFor(() -> count(list) == 10);
		ListView rows = (ListView) list.findViewById(R.id.listCommon);
		// The list must show its last row before an upward drag turns into a footer load.
		rows.setSelection(9);
		AppHost.waitFor(() -> rows.getLastVisiblePosition() == 9);
		OrderActivityTest.online(activity, false);
		OrderActivityTest.drag(pull, -200);
		SceneParentFragmentTest.waitOffline();
		assertFalse(list.findViewById(R.id.pull_to_load_progress).isShown());
		OrderActivityTest.online(activity, true);
		OrderActivityTest.drag(pull, -200);
		// Reaching 13 after the failed footer load shows that the failed page was not counted as
		// loaded.
		AppHost.waitFor(() -> count(list) == 13);
	}

	@Test
	public void turningTheDeviceWhileTheTopicsLoadShowsThemAgain() {
		activity.findViewById(R.id.tabHostForyou).performClick();
		// rotate is called as soon as the tab is clicked, so the topics may still be loading when
		// the screen turns. The new activity must still show page 0's topics.
		MainActivity again = SceneParentFragmentTest.rotate(activity, () -> activity.findViewById(R.id.radioColumn) != null
				&& ((RadioGroup) activity.findViewById(R.id.radioColumn)).getChildCount() == 3);
		AppHost.waitFor(() -> AppHost.texts(again.findViewById(R.id.vPageForYou)).containsAll(asList("家居灵感", "收纳整理")));
	}

	/** Topic 家居灵感 (13 articles) opened from the tab: its first page. */
	private ForYouListActivity articles() {
		// These steps load page 0's topics, tap 家居灵感 and wait for its first page of ten.
		tabs();
		tap(topics(0), 0);
		ForYouListActivity list = AppHost.next(activity);
		AppHost.waitFor(() -> count(list) == 10);
		return list;
	}

	private RadioGroup tabs() {
		activity.findViewById(R.id.tabHostForyou).performClick();
		// radioColumn exists only after the tab's columns load, so the wait requires both the view
		// and its three buttons.
		AppHost.waitFor(() -> activity.findViewById(R.id.radioColumn) != null && ((RadioGroup) activity.findViewById(R.id.radioColumn)).getChildCount() == 3);
		return (RadioGroup) activity.findViewById(R.id.radioColumn);
	}

	/** The topic list of page i, once shown. */
	private ListView topics(int i) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPageForYou);
		AppHost.waitFor(() -> {
			// This reads the view of the fragment the adapter gives for page i. The view is null
			// until that page has been created, hence the null check.
			View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
			return page != null && ((ListView) page.findViewById(R.id.lvForYouCategory)).getChildCount() == 2;
		});
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.lvForYouCategory);
	}

	private static int count(ForYouListActivity list) {
		ListView rows = (ListView) list.findViewById(R.id.listCommon);
		// This returns 0 while no adapter is set, so waits can poll it before the first load.
		return rows.getAdapter() == null ? 0 : rows.getAdapter().getCount();
	}

	private static void tap(AdapterView<?> a, int pos) {
		// The adapter's own item id for the position is passed with the click.
		a.performItemClick(a.getChildAt(pos), pos, a.getItemIdAtPosition(pos));
	}
}
