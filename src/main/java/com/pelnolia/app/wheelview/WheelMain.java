/*
 * Drives three linked wheels for picking a date. The year and month wheels show fixed ranges, and
 * changing either one rebuilds the day wheel to fit that month. setTimeShort must run before the
 * getters, because it installs the adapters and the selection.
 */
package com.pelnolia.app.wheelview;

import android.view.View;

import com.pelnolia.app.R;
import com.pelnolia.app.wheelview.city.ArrayWheelAdapter;
import com.pelnolia.app.wheelview.city.OnWheelChangedListener;
import com.pelnolia.app.wheelview.city.WheelView;

import java.util.Calendar;

/**
 * 年月日滚轮（custom_dialog_time 中的 year、month、day）
 */
public class WheelMain {
	/**
	 * Year wheel item i shows START_YEAR plus i, so getYear adds it back; years outside this range
	 * have no item.
	 */
	private static final int START_YEAR = 1900, END_YEAR = 2100;
	public int screenheight;
	private WheelView wv_year, wv_month, wv_day;

	public WheelMain(View view) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
	}

	/** month 与 Calendar.MONTH 相同，从 0 开始 */
	public void setTimeShort(int year, int month, int day) {
		wv_year.setViewAdapter(new ArrayWheelAdapter<String>(wv_year.getContext(), numbers(START_YEAR, END_YEAR, "年")));
		wv_month.setViewAdapter(new ArrayWheelAdapter<String>(wv_month.getContext(), numbers(1, 12, "月")));
		// Year and month are selected before updateDays, which reads them to size the day wheel.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setCurrentItem(month);
		updateDays();
		// Set after updateDays, so the day wheel already has that month's item count; day is
		// 1-based and the item index is 0-based.
		wv_day.setCurrentItem(day - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Listeners are added last, so the initial selections above do not trigger them.
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	/** 日的个数随年月变化，超出时退到当月最后一天 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear empties every field, then the set call below fixes year, month and day 1, so
		// getActualMaximum gives that month's length, for example 29 for February in a leap year.
		calendar.clear();
		// getMonth is 1 to 12; subtracting 1 gives the 0-based Calendar month.
		calendar.set(getYear(), getMonth() - 1, 1);
		wv_day.setViewAdapter(new ArrayWheelAdapter<String>(wv_day.getContext(),
				numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日")));
		wv_day.setCurrentItem(wv_day.getCurrentItem());
	}

	private static String[] numbers(int from, int to, String unit) {
		// numbers(1, 12, 月) gives 12 items, from 1月 to 12月.
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = (from + i) + unit;
		}
		return items;
	}

	public int getYear() {
		return wv_year.getCurrentItem() + START_YEAR;
	}

	/** 1 到 12 */
	public int getMonth() {
		return wv_month.getCurrentItem() + 1;
	}

	public int getDay() {
		return wv_day.getCurrentItem() + 1;
	}
}
