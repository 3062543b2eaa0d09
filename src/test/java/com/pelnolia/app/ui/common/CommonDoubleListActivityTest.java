/*
 * Builds a CommonDoubleListModel by hand and starts CommonDoubleListActivity with it under the
 * "CONST_INPNUT" extra, then follows one selection. Children are matched to a group by parentId,
 * and a group without children shows the empty notice instead of the child list. Tapping a child
 * finishes the screen with RESULT_OK and returns the model under the same key, now holding the
 * chosen child.
 */
package com.pelnolia.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.common.entity.CommonDoubleListModel;
import com.pelnolia.app.ui.common.entity.CommonDoubleModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The two-level list, started with a CommonDoubleListModel under "CONST_INPNUT": groups, their children, a child is returned. */
@RunWith(RobolectricTestRunner.class)
public class CommonDoubleListActivityTest {
	@Before
	public void setUp() {
		AppHost.resetServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void showsEachGroupsChildrenAndReturnsTheChildTapped() {
		CommonDoubleListModel m = new CommonDoubleListModel();
		m.setTitle("选择区域");
		m.getCurParentList().add(item(1, null, "北京市"));
		m.getCurParentList().add(item(2, null, "上海市"));
		m.getCurParentList().add(item(3, null, "天津市"));
		m.getCurChildList().add(item(11, 1, "朝阳区"));
		m.getCurChildList().add(item(21, 2, "浦东新区"));
		m.getCurChildList().add(item(12, 1, "海淀区"));
		// Parent 9 matches no group, so this child never appears under any of them.
		m.getCurChildList().add(item(91, 9, "无主区"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonDoubleListActivity.class);
		intent.putExtra("CONST_INPNUT", m);
		CommonDoubleListActivity screen = Robolectric.buildActivity(CommonDoubleListActivity.class, intent).setup().get();
		ListView groups = (ListView) screen.findViewById(R.id.groupListView);
		ListView children = (ListView) screen.findViewById(R.id.childListView);
		TextView none = (TextView) screen.findViewById(R.id.tvNoInfo);
		// Runs the work posted to the main looper so that both lists are bound before they are
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals("选择区域", AppHost.texts(screen.findViewById(R.id.tvTitle)).get(0));
		assertEquals("[北京市, 上海市, 天津市]", AppHost.texts(groups).toString());
		// The first group is selected at start. Its children appear in insertion order, 11 then
		// 12, with 21 of another group skipped between them.
		assertEquals("[朝阳区, 海淀区]", AppHost.texts(children).toString());
		// Group 3 has no children, so the child list is hidden and tvNoInfo shows its notice
		// instead.
		groups.performItemClick(groups.getChildAt(2), 2, 2);
		assertEquals(View.GONE, children.getVisibility());
		assertEquals("暂无区域信息", none.getText().toString());
		assertTrue(none.isShown());
		groups.performItemClick(groups.getChildAt(1), 1, 1);
		// The new child list is bound by posted work, so the looper is idled before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals("[浦东新区]", AppHost.texts(children).toString());
		children.performItemClick(children.getChildAt(0), 0, 0);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result comes back as the same model type under the same key, with curSelectModel set
		// to the tapped child, id 21.
		CommonDoubleListModel back = (CommonDoubleListModel) shadowOf(screen).getResultIntent().getSerializableExtra("CONST_INPNUT");
		assertEquals(21, back.getCurSelectModel().getDistrictId());
		assertEquals("浦东新区", back.getCurSelectModel().getDistrictName());
	}

	/**
	 * Groups pass a null parent; children pass the id of their group.
	 */
	private static CommonDoubleModel item(int id, Integer parent, String name) {
		CommonDoubleModel d = new CommonDoubleModel();
		d.setDistrictId(id);
		d.setParentId(parent);
		d.setDistrictName(name);
		return d;
	}
}
