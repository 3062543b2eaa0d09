/*
 * Robolectric tests that inflate app layouts in a bare Activity and drive three widgets:
 * NumEditText through its minus and plus buttons and typed text, WheelMain through its year, month
 * and day WheelViews, and PullToRefreshView through synthetic drags. Listener callbacks append to
 * the shared notified list, and each test compares that list, the box's text or the wheels' date
 * with the expected values.
 */
package com.pelnolia.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelnolia.app.R;
import com.pelnolia.app.wheelview.WheelMain;
import com.pelnolia.app.wheelview.city.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The number box's bounds and notices, the date wheels' month and day values, pulling to refresh. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private Activity activity;
	/**
	 * Filled by the listeners in call order; JUnit builds a new instance for each test, so every
	 * test starts with this list empty.
	 */
	private final List<Integer> notified = new ArrayList<Integer>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void numberBoxStaysWithinOneAndMaxAndNotifiesOnlyChanges() {
		View row = LayoutInflater.from(activity).inflate(R.layout.order_item, null);
		NumEditText box = (NumEditText) row.findViewById(R.id.goods_cart_count);
		box.setMaxnum(3);
		box.setNumChangedListener(new NumChangedListener() {
			public void numchanged(int num) {
				notified.add(num);
			}
		});
		EditText number = (EditText) box.findViewById(R.id.et_product_num);
		View minus = box.findViewById(R.id.iv_product_num_des), plus = box.findViewById(R.id.iv_product_num_add);
		box.setNum(1);
		minus.performClick();
		assertEquals("1", number.getText().toString());
		for (int i = 0; i < 3; i++) {
			plus.performClick();
		}
		assertEquals("3", number.getText().toString());
		minus.performClick();
		box.setNum(2);
		assertEquals("2", number.getText().toString());
		// Only plus to 2, plus to 3 and minus to 2 are reported; the minus at 1, the plus at 3 and
		// both setNum calls add nothing.
		assertEquals(Arrays.asList(2, 3, 2), notified);

		// the dialog's box takes typed numbers, kept within 1..maxnum; an empty box is empty
		View dialog = LayoutInflater.from(activity).inflate(R.layout.goods_dialog_edit_num, null);
		box = (NumEditText) dialog.findViewById(R.id.net_dialog_count);
		box.setMaxnum(1000);
		box.setNumChangedListener(new NumChangedListener() {
			public void numchanged(int num) {
				notified.add(num);
			}
		});
		number = (EditText) box.findViewById(R.id.et_product_num);
		// Emptied so the assertion below sees only the dialog box's notices.
		notified.clear();
		number.setText("5000");
		assertEquals("1000", number.getText().toString());
		number.setText("0");
		assertEquals("1", number.getText().toString());
		number.setText("");
		assertTrue(box.isEmpty());
		number.setText("12");
		assertFalse(box.isEmpty());
		// 5000 is clamped to 1000 and 0 to 1, each reported with the clamped value; the empty text
		// adds no notice, and 12 is reported as typed.
		assertEquals(Arrays.asList(1000, 1, 12), notified);
	}

	@Test
	public void dateWheelsAnswerMonthsFromOneAndDaysOfThatMonth() {
		View view = LayoutInflater.from(activity).inflate(R.layout.custom_dialog_time, null);
		WheelMain wheels = new WheelMain(view);
		WheelView month = (WheelView) view.findViewById(R.id.month), day = (WheelView) view.findViewById(R.id.day);
		// The month goes in as a Calendar constant counted from 0, while getMonth() answers 1 to
		// 12.
		wheels.setTimeShort(2023, Calendar.JANUARY, 31);
		assertEquals(Arrays.asList(2023, 1, 31), date(wheels));
		month.setCurrentItem(1);
		// Month item 1 is February; the day 31 is expected to drop to 28 because 2023 is not a
		// leap year.
		assertEquals(Arrays.asList(2023, 2, 28), date(wheels));
		((WheelView) view.findViewById(R.id.year)).setCurrentItem(2024 - 1900);
		// The year item 2024 - 1900 chosen just above shows the year wheel starts at 1900; day
		// item 40 is past any month's end, and the expected 29 is leap February's last day.
		day.setCurrentItem(40);
		assertEquals(Arrays.asList(2024, 2, 29), date(wheels));
		month.setCurrentItem(3);
		// Month item 3 is April, so the same out-of-range day item is expected to give 30.
		day.setCurrentItem(40);
		assertEquals(Arrays.asList(2024, 4, 30), date(wheels));
		wheels.setTimeShort(2024, Calendar.DECEMBER, 31);
		assertEquals(Arrays.asList(2024, 12, 31), date(wheels));
	}

	@Test
	public void pullingCallsTheListenersOnlyWhenEnabled() {
		activity.setContentView(R.layout.common_list);
		// Runs the main looper's pending work, including the layout pass, so the list has the
		// width and height that drag() aims at.
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshView pull = (PullToRefreshView) activity.findViewById(R.id.listRefreshView);
		pull.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
				notified.add(1);
			}
		});
		pull.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			public void onFooterRefresh(PullToRefreshView view) {
				notified.add(-1);
			}
		});
		// A 300-pixel pull down calls the header listener (adds 1); the pull up of the same length
		// later calls the footer listener (adds -1).
		drag(pull, 300);
		drag(pull, 300); // still refreshing
		pull.onHeaderRefreshComplete("刚刚");
		drag(pull, 20); // too short
		drag(pull, -300);
		pull.onFooterRefreshComplete();
		assertEquals(Arrays.asList(1, -1), notified);
		pull.setEnablePullToRefresh(false);
		pull.setEnablePullLoadMoreDataStatus(false);
		drag(pull, 300);
		drag(pull, -300);
		assertEquals(Arrays.asList(1, -1), notified);
		pull.setEnablePullToRefresh(true);
		// Re-enabling only the header side makes a downward pull fire again.
		drag(pull, 300);
		assertEquals(Arrays.asList(1, -1, 1), notified);
	}

	private static List<Integer> date(WheelMain wheels) {
		return Arrays.asList(wheels.getYear(), wheels.getMonth(), wheels.getDay());
	}

	/** A finger down in the middle of the view, moved by dy in steps, then lifted. */
	private static void drag(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Five moves 10 ms apart each add a fifth of dy; for dy = 300 the finger is at 60,
			// 120, 180, 240 and 300 pixels below the start.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5f, 0));
		}
		// The lift comes 60 ms after the down, at the last move's position; every event shares the
		// down time t.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
