/*
 * Tests the category tab of MainActivity and the two other category screens,
 * CategoryParentFragment and CategoryThirdFragment. Each test resets the server and launches the
 * app. The helpers look up views inside whichever fragment currently fills R.id.tabcontent. list
 * polls until that fragment is the expected class and its list shows the expected number of rows,
 * so every step after a tap waits for server data first. tap imitates a user tapping a row, and
 * goods checks the goods grid that a tap leads to.
 */
package com.pelnolia.app.ui.category;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.CategoryEntity;
import com.pelnolia.app.logic.HttpInterface;
import com.pelnolia.app.ui.MainActivity;
import com.pelnolia.app.ui.scene.GoodsFourFragment;
import com.pelnolia.app.ui.order.OrderActivityTest;
import com.pelnolia.app.ui.scene.SceneParentFragmentTest;
import com.pelnolia.app.utils.ConstantsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

/** Category tab: the class pager, a class's brands and child classes, and the two screens the code offers beside it. */
@RunWith(RobolectricTestRunner.class)
public class CategoryNewFragmentTest {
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
	public void tabShowsTheFirstClassChildrenAndOpensOne() {
		AdapterView<?> classes = tab();
		assertEquals(asList("男装", "女装", "鞋靴"), AppHost.texts(classes));
		// The class pager holds a single page. Its header image is checked through the resource id
		// the drawable was created from.
		assertEquals(1, ((ViewPager) view(R.id.vPageCategory)).getAdapter().getCount());
		ImageView head = (ImageView) view(R.id.imgCategory);
		assertEquals(R.drawable.icon_category_clothes, shadowOf(head.getDrawable()).getCreatedFromResId());
		// Tapping class row 1 opens that class's CategorySubFragment, whose grid has two rows:
		// brands first, then child classes.
		tap(classes, 1);
		list(CategorySubFragment.class, R.id.gvSubCategory, 2);
		assertEquals("女装", title());
		// texts flattens nested views in order: the brand row's label, an empty text for the
		// nameless brand, then the child-class row's label and its children.
		assertEquals(asList("品牌", "", "裙装", "连衣裙", "半身裙"), AppHost.texts(view(R.id.gvSubCategory)));
	}

	@Test
	public void subClassesOpenTheGoodsOfABrandOrAClass() {
		tap(tab(), 0);
		AdapterView<?> rows = list(CategorySubFragment.class, R.id.gvSubCategory, 2);
		assertEquals("男装", title());
		// brands show their picture only (no parentId, no name)
		assertEquals(asList("品牌", "", "", "上装", "衬衫", "T恤"), AppHost.texts(rows));
		// nested reads a row's inner R.id.gvCategory grid and checks its size. Row 0 holds the
		// brands and row 1 the child classes.
		AdapterView<?> brands = nested(rows, 0, 2);
		ImageView logo = (ImageView) brands.getChildAt(1).findViewById(R.id.imgCategory);
		// The brand logo is set later than the grid, so waiting for a drawable ensures the cell is
		// bound before it is tapped.
		AppHost.waitFor(() -> logo.getDrawable() != null);
		tap(brands, 1);
		goods("山野", 8, "法兰绒格子衬衫", "水洗牛仔衬衫");
		// Back pops the goods screen. The sub-category grid must then be looked up again, because
		// the earlier reference belongs to the view that was replaced.
		view(R.id.btnBack).performClick();
		rows = list(CategorySubFragment.class, R.id.gvSubCategory, 2);
		tap(nested(rows, 1, 2), 1);
		goods("T恤", 2, "纯棉圆领T恤", "速干运动T恤");
	}

	@Test
	public void legacyCategoryScreenShowsFourGrids() {
		// open replaces the container and adds the change to the back stack, the way
		// switchToFragment does, so Back behaves as it does in the app.
		open(new CategoryParentFragment(), new Bundle());
		assertEquals(asList("男装", "女装", "鞋靴"), AppHost.texts(list(CategoryParentFragment.class, R.id.gvCategoryClothes, 3)));
		assertEquals(asList("零食", "茶饮"), AppHost.texts(list(CategoryParentFragment.class, R.id.gvCategoryFood, 2)));
		assertEquals(asList("家具", "厨具"), AppHost.texts(list(CategoryParentFragment.class, R.id.gvCategoryHousing, 2)));
		AdapterView<?> walk = list(CategoryParentFragment.class, R.id.gvCategoryWalk, 2);
		assertEquals(asList("箱包", "户外"), AppHost.texts(walk));
		tap(walk, 1);
		list(CategorySubFragment.class, R.id.gvSubCategory, 1);
		assertEquals("户外", title());
	}

	@Test
	public void thirdLevelScreenShowsBrandsOrChildClasses() {
		// men is the first child of the first top-level class. Passed as "category", it gives a
		// brand list titled 品牌, while its own first child gives child classes under that child's
		// name.
		CategoryEntity men = tree().get(0).getChildren().get(0);
		Bundle args = new Bundle();
		args.putSerializable("category", men);
		open(new CategoryThirdFragment(), args);
		AdapterView<?> brands = list(CategoryThirdFragment.class, R.id.gvCategoryThird, 2);
		assertEquals("品牌", title());
		tap(brands, 0);
		goods("素衣", 10, "牛津纺白衬衫", "亚麻休闲衬衫");
		args.putSerializable("category", men.getChildren().get(0));
		open(new CategoryThirdFragment(), args);
		AdapterView<?> classes = list(CategoryThirdFragment.class, R.id.gvCategoryThird, 2);
		assertEquals("上装", title());
		assertEquals(asList("衬衫", "T恤"), AppHost.texts(classes));
		tap(classes, 1);
		goods("T恤", 2, "纯棉圆领T恤", "速干运动T恤");
	}

	@Test
	public void aClassWhoseBrandsFailToLoadTakesItsProgressAway() {
		AdapterView<?> classes = tab();
		// Takes the device offline before the tap, so the brand request fails. The progress dialog
		// must then be dismissed rather than left showing.
		OrderActivityTest.online(activity, false);
		tap(classes, 1);
		SceneParentFragmentTest.waitOffline();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void turningTheDeviceWhileTheClassesLoadShowsThemAgain() {
		activity.findViewById(R.id.tabHostCategory).performClick();
		// rotate recreates the activity and waits until the category fragment is current again.
		// The returned activity replaces the field so that every helper reads the new screen.
		activity = SceneParentFragmentTest.rotate(activity, () -> current() instanceof CategoryNewFragment);
		assertEquals(asList("男装", "女装", "鞋靴"), AppHost.texts(list(CategoryNewFragment.class, R.id.lvForYouCategory, 3)));
	}

	/** The class tree as the category screens ask the server for it. */
	private static List<CategoryEntity> tree() {
		// Calls HttpInterface directly on the test thread with an empty parameter map and the same
		// method constant the category screens use.
		return HttpInterface.getDataListHttpInf(new HashMap<String, Object>(), ConstantsUtil.GetGoodsClass, CategoryEntity.class).getDataList();
	}

	/** Opens the fragment in the main screen's container as BaseFragment.switchToFragment does. */
	private void open(Fragment f, Bundle args) {
		f.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.tabcontent, f).addToBackStack(null).commit();
	}

	private AdapterView<?> tab() {
		activity.findViewById(R.id.tabHostCategory).performClick();
		return list(CategoryNewFragment.class, R.id.lvForYouCategory, 3);
	}

	/**
	 * Waits for a goods grid of exactly n items, then checks its title and the names in its first
	 * two cells.
	 */
	private void goods(String title, int n, String first, String second) {
		AdapterView<?> goods = list(GoodsFourFragment.class, R.id.gvGoods, n);
		assertEquals(title, title());
		assertEquals(asList(first, second), names(goods));
	}

	/**
	 * Reads the name text of the first two laid-out cells; a grid with fewer than two children
	 * throws here.
	 */
	private static List<String> names(AdapterView<?> grid) {
		return asList(((TextView) grid.getChildAt(0).findViewById(R.id.tvGoodsName)).getText().toString(),
				((TextView) grid.getChildAt(1).findViewById(R.id.tvGoodsName)).getText().toString());
	}

	private static AdapterView<?> nested(AdapterView<?> rows, int row, int n) {
		AdapterView<?> grid = (AdapterView<?>) rows.getChildAt(row).findViewById(R.id.gvCategory);
		assertEquals(n, grid.getChildCount());
		return grid;
	}

	private Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
	}

	private View view(int id) {
		return current().getView().findViewById(id);
	}

	private String title() {
		return ((TextView) view(R.id.tvTitle)).getText().toString();
	}

	/** Waits for the screen's list to show n rows, and returns it. */
	private AdapterView<?> list(Class<?> screen, int id, int n) {
		// Both checks sit in one condition, so a fragment that is still being replaced and has no
		// view yet counts as not ready instead of throwing. The child-count test ensures rows are
		// laid out, because tap and nested use getChildAt.
		AppHost.waitFor(() -> {
			if (!screen.isInstance(current()) || current().getView() == null) return false;
			AdapterView<?> a = (AdapterView<?>) view(id);
			return a != null && a.getAdapter() != null && a.getAdapter().getCount() == n && a.getChildCount() > 0;
		});
		// Looked up again after the wait, because the view found inside the condition is not kept.
		return (AdapterView<?>) view(id);
	}

	private static void tap(AdapterView<?> a, int pos) {
		// Passes the laid-out row view, its position and the adapter's id for that position, as a
		// real tap would.
		a.performItemClick(a.getChildAt(pos), pos, a.getItemIdAtPosition(pos));
	}
}
