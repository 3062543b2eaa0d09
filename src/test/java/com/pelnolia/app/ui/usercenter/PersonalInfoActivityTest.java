/*
 * Opens the profile screen as the seeded user, then drives each field through its own picker, the
 * wheel dialogs, the job popup and the save. The first test checks that each picked value reaches
 * both the screen and the stored user entity. The second checks the order of the save checks and
 * that nothing is stored while offline. Both tests share the screen opened in setUp, and every
 * picker helper reads whichever dialog Robolectric saw last, so each dialog must be opened just
 * before it is used.
 */
package com.pelnolia.app.ui.usercenter;

import static com.pelnolia.app.ui.usercenter.UsercenterFragmentTest.toastIs;
import static com.pelnolia.app.ui.usercenter.UsercenterFragmentTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.UserInfoEntity;
import com.pelnolia.app.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** Me tab → 个人资料: the stored user, the pickers, the job popup and the save. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
	/**
	 * The profile screen under test, reopened for each test by setUp.
	 */
	private PersonalInfoActivity pia;

	@Before
	public void setUp() {
		AppHost.resetServer();
		MainActivity main = AppHost.launch();
		AppHost.login();
		UsercenterFragmentTest.meTab(main);
		// meTab has already waited for the fragment, so the profile entry exists when it is
		// clicked.
		main.findViewById(R.id.ll_user_info).performClick();
		pia = AppHost.next(main);
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void editsAndSavesTheProfile() {
		// These values come from the seeded user that login stored, read back into the form.
		assertEquals("张三", text(R.id.etUserName));
		assertEquals("男", text(R.id.tvGender));
		assertEquals("北京市 北京市", text(R.id.tvNativePlace));
		assertEquals("1990-01-01", text(R.id.tvBirthday));
		assertEquals("北京市 北京市 朝阳区", text(R.id.tvProvinces));
		assertEquals("建国路1号", text(R.id.etUserStreet));
		assertEquals("13800000000", text(R.id.etUserPhone));
		assertEquals("工程师", text(R.id.tvJob));

		type(pia, R.id.etUserName, "李四");
		// Each picker opens a dialog whose selection is copied into the form only when its OK
		// control is clicked.
		Dialog gender = open(R.id.llGender);
		gender.findViewById(R.id.rbtn_woman).performClick();
		gender.findViewById(R.id.llOK).performClick();
		assertFalse(gender.isShowing());
		assertEquals("女", text(R.id.tvGender));

		Dialog place = open(R.id.llNativePlace);
		assertEquals("选择籍贯", ((TextView) place.findViewById(R.id.dialog_title)).getText().toString());
		// The native place dialog hides the district wheel because its place file has no
		// districts.
		assertEquals(View.GONE, place.findViewById(R.id.view_district).getVisibility());
		// One row down on each wheel: the native place file lists 浙江省 then 江苏省, so province row 1
		// and city row 1 give 江苏省 苏州市.
		drag(place.findViewById(R.id.view_province), 1);
		drag(place.findViewById(R.id.view_city), 1);
		place.findViewById(R.id.alertOk_btn).performClick();
		assertEquals("江苏省 苏州市", text(R.id.tvNativePlace));

		Dialog area = open(R.id.llAddress);
		// The province wheel is left alone, so it stays on 浙江省 from the place file; city row 1 is
		// 宁波市 and district row 1 is 江北区.
		drag(area.findViewById(R.id.view_city), 1);
		drag(area.findViewById(R.id.view_district), 1);
		area.findViewById(R.id.alertOk_btn).performClick();
		assertEquals("浙江省 宁波市 江北区", text(R.id.tvProvinces));

		Dialog date = open(R.id.llBirthday);
		// The expected toast shows that the date wheels start on today, so one year later is
		// refused and the stored birthday stays unchanged.
		drag(date.findViewById(R.id.year), 1);
		date.findViewById(R.id.alertOk_btn).performClick();
		assertEquals("请选择今日之前的日期", ShadowToast.getTextOfLatestToast());
		assertEquals("1990-01-01", text(R.id.tvBirthday));
		date = open(R.id.llBirthday);
		// Twenty-eight years back from today is accepted, and the text then uses the 年/月/日
		// pattern, not the dashed form it was loaded in.
		drag(date.findViewById(R.id.year), -28);
		date.findViewById(R.id.alertOk_btn).performClick();
		Calendar c = Calendar.getInstance();
		String birthday = String.format("%04d年%02d月%02d日", c.get(Calendar.YEAR) - 28, c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
		assertEquals(birthday, text(R.id.tvBirthday));

		pia.findViewById(R.id.llJob).performClick();
		// The job list is filled after the popup opens, so the wait requires both the popup to be
		// showing and all six rows to be present.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return p != null && p.isShowing() && ((ListView) p.getContentView()).getChildCount() == 6;
			}
		});
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView jobs = (ListView) popup.getContentView();
		assertEquals("医生", ((TextView) jobs.getChildAt(3)).getText().toString());
		// Clicking row 3 closes the popup and copies its label into the form; on save the row is
		// stored as profession "4" along with that label.
		jobs.performItemClick(jobs.getChildAt(3), 3, 3);
		assertFalse(popup.isShowing());
		assertEquals("医生", text(R.id.tvJob));

		pia.findViewById(R.id.btn_save).performClick();
		AppHost.waitFor(toastIs("修改成功"));
		assertTrue(pia.isFinishing());
		// The save writes the edited user back into the shared preferences, so the whole set of
		// edits is checked there and not on screen.
		UserInfoEntity user = InitApplication.mSpUtil.getUserEntity();
		assertEquals("李四", user.getName());
		// Choosing the woman option is stored as sex "0".
		assertEquals("0", user.getSex());
		assertEquals("江苏省 苏州市", user.getOrigin());
		assertEquals(birthday, user.getBirthday());
		assertEquals("浙江省 宁波市 江北区", user.getAreaId());
		assertEquals("4", user.getProfession());
		assertEquals("医生", user.getProfessionValue());
	}

	@Test
	public void saveChecksTheFieldsInOrderAndNeedsTheNetwork() {
		// Both name and street are empty, so the name message coming first shows that the name is
		// checked before the street.
		type(pia, R.id.etUserName, "");
		type(pia, R.id.etUserStreet, "");
		save("姓名不能为空");
		type(pia, R.id.etUserName, "李四");
		// Now the street is empty and the phone is too short, and the street message wins: the
		// street is checked before the phone.
		type(pia, R.id.etUserPhone, "1380000");
		save("请输入街道地址");
		type(pia, R.id.etUserStreet, "人民路2号");
		save("请输入正确的手机号");
		type(pia, R.id.etUserPhone, "13800000000");
		ConnectivityManager cm = (ConnectivityManager) pia.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the active network lets all the field checks pass but makes the save stop at
		// the network check.
		shadowOf(cm).setActiveNetworkInfo(null);
		pia.findViewById(R.id.btn_save).performClick();
		AppHost.waitFor(toastIs(pia.getString(R.string.app_network)));
		assertFalse(pia.isFinishing());
		// The stored name is still the seeded one, which shows an offline save writes nothing.
		assertEquals("张三", InitApplication.mSpUtil.getUserEntity().getName());
	}

	/**
	 * Clicks save and expects a refusal that happens without a request: the toast is already there
	 * and the screen stays open.
	 */
	private void save(String toast) {
		pia.findViewById(R.id.btn_save).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(pia.isFinishing());
	}

	private String text(int id) {
		return ((TextView) pia.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a field's row and returns the dialog it opened, failing at once if no dialog is
	 * showing.
	 */
	private Dialog open(int id) {
		pia.findViewById(id).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Drags a wheel by the given number of rows (positive: towards later rows) with the finger. */
	private static void drag(View wheel, int rows) {
		// One row is taken as twice 18sp, truncated to whole pixels; at density 1 and font scale 1
		// that is 36 pixels, so two rows give dy = 72.
		float dy = rows * (int) (2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				wheel.getResources().getDisplayMetrics()));
		long t = SystemClock.uptimeMillis();
		// The finger goes down, moves up by dy a second later and lifts there; moving up with a
		// positive row count scrolls towards later rows.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 2000, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, 2000 - dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, 2000 - dy, 0));
	}
}
