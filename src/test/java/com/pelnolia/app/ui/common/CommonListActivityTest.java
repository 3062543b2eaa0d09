/*
 * Runs CommonListActivity under Robolectric as a single-choice or multiple-choice picker. Each
 * test calls start, then tap for each row, then save. start builds a CommonListModel titled 职业
 * from the given names and puts it in the intent under "CONST_INPNUT". It then creates the
 * activity and idles the main looper. save presses the save button, checks that the screen
 * finished with RESULT_OK, and reads the returned model from the result intent under the same key.
 * The server is reset before each test and services are stopped after it.
 */
package com.pelnolia.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.common.entity.CommonListModel;
import com.pelnolia.app.ui.common.entity.CommonModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The choice list, started with a CommonListModel under "CONST_INPNUT": single or multiple choice by its select type. */
@RunWith(RobolectricTestRunner.class)
public class CommonListActivityTest {
	/**
	 * Both fields are replaced on every start call. After a second start in the same test, tap and
	 * save act on the new screen and its list.
	 */
	private CommonListActivity screen;
	private ListView list;

	@Before
	public void setUp() {
		AppHost.resetServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void singleChoiceReturnsTheLastRowTapped() {
		start(CommonListModel.CN_SelectType_one);
		assertEquals("职业", AppHost.texts(screen.findViewById(R.id.tvTitle)).get(0));
		// Rows keep the order in which start added the names.
		assertEquals("[教师, 医生, 工程师]", AppHost.texts(list).toString());
		tap(0);
		tap(2);
		// In single choice, tapping row 2 after row 0 moves the check mark, so only the last row
		// tapped shows img_check.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img_check).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.img_check).getVisibility());
		// Since 工程师 was tapped last, it comes back as the current selection.
		CommonListModel back = save();
		assertEquals("工程师", back.getCurSelectModel().getDisplayName());
	}

	/** Saving with nothing chosen toasts and stays; a second tap in multiple choice takes the row out again. */
	@Test
	public void nothingChosenToastsAndMultipleChoiceToggles() {
		start(CommonListModel.CN_SelectType_one);
		// The button is clicked directly rather than through save, because save asserts that the
		// screen finished, and here it must stay open.
		screen.findViewById(R.id.btnRightSave).performClick();
		assertEquals("请选择一项", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// This builds a second screen in multiple-choice mode; the first screen is just left
		// behind.
		start(CommonListModel.CN_SelectType_multi);
		screen.findViewById(R.id.btnRightSave).performClick();
		assertEquals("请选择至少一项", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		tap(0);
		tap(1);
		// The second tap on row 0 takes it out again. That leaves only row 1 (医生), so the result
		// list holds exactly one model.
		tap(0);
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img_check).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.img_check).getVisibility());
		CommonListModel back = save();
		assertEquals(1, back.getCurSelectModelList().size());
		assertEquals("医生", back.getCurSelectModelList().get(0).getDisplayName());
	}

	@Test
	public void anEmptyListOpens() {
		// An empty varargs array gives a model whose data list is empty; the screen must still
		// open and show zero rows.
		start(CommonListModel.CN_SelectType_one, new String[0]);
		assertEquals(0, list.getCount());
	}

	private void start(int selectType) {
		start(selectType, "教师", "医生", "工程师");
	}

	private void start(int selectType, String... names) {
		CommonListModel m = new CommonListModel();
		m.setTitle("职业");
		m.setSelectType(selectType);
		for (String name : names) {
			CommonModel c = new CommonModel();
			c.setDisplayName(name);
			m.getData().add(c);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonListActivity.class);
		intent.putExtra("CONST_INPNUT", m);
		// setup() takes the activity through create, start and resume, so findViewById can find
		// the list straight away.
		screen = Robolectric.buildActivity(CommonListActivity.class, intent).setup().get();
		list = (ListView) screen.findViewById(R.id.lvcustomSelect);
		// Work posted while the screen starts runs here, so the rows exist before the tests read
		// them.
		ShadowLooper.idleMainLooper();
	}

	private void tap(int position) {
		// The position is also passed as the row id.
		list.performItemClick(list.getChildAt(position), position, position);
		ShadowLooper.idleMainLooper();
	}

	private CommonListModel save() {
		screen.findViewById(R.id.btnRightSave).performClick();
		// These asserts run before the extra is read. Calling save with nothing chosen therefore
		// fails at this line rather than returning null.
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return (CommonListModel) shadowOf(screen).getResultIntent().getSerializableExtra("CONST_INPNUT");
	}
}
