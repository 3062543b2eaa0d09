/*
 * Opens the points screen from the me tab, checks the total and the history panel that a text
 * toggles, and checks that the exchange button starts the exchange screen. open is shared with the
 * exchange test, so its total of 500 from the server is a precondition for both tests.
 */
package com.pelnolia.app.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** Me tab → 积分: the points and their history; the history shows and hides; the exchange button opens the exchange. */
@RunWith(RobolectricTestRunner.class)
public class PointsActivityTest {
	private MainActivity main;

	@Before
	public void setUp() {
		AppHost.resetServer();
		main = AppHost.launch();
		AppHost.login();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void showsThePointsAndTheirHistory() {
		PointsActivity points = open(main);
		final ListView history = (ListView) points.findViewById(R.id.lvClass);
		// The history adapter is only set once the server has answered, so the panel is toggled
		// after that to be sure it has data.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return history.getAdapter() != null;
			}
		});
		View panel = points.findViewById(R.id.llpoint_display);
		// The history panel starts hidden; the first tap on the display text shows it and the
		// second hides it again.
		assertEquals(View.GONE, panel.getVisibility());
		points.findViewById(R.id.tvpoint_display).performClick();
		AppHost.waitFor(UsercenterFragmentTest.shown(points, R.id.lvClass));
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return history.getChildCount() == 2;
			}
		});
		List<String> rows = AppHost.texts(history);
		// The expected indices put three texts in each row, so index 3 is the second entry's
		// title.
		assertEquals("购物奖励", rows.get(0));
		assertEquals("+200", rows.get(1));
		assertEquals("注册赠送", rows.get(3));
		points.findViewById(R.id.tvpoint_display).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		points.findViewById(R.id.btn_submit_point).performClick();
		// Robolectric records the started activity instead of running it, so the check is only
		// that the exchange screen was the one asked for.
		assertEquals(UsePointActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens the points screen from the me tab and waits for the total. */
	static PointsActivity open(MainActivity main) {
		main.findViewById(R.id.tabHostMyself).performClick();
		AppHost.waitFor(UsercenterFragmentTest.shown(main, R.id.ll_integral_num));
		main.findViewById(R.id.ll_integral_num).performClick();
		PointsActivity points = AppHost.next(main);
		// The total is filled by a request, so the method waits until it shows exactly 500 before
		// returning.
		final TextView total = (TextView) points.findViewById(R.id.pointsNum);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return total.getText().toString().equals("500");
			}
		});
		// The title's texts are checked for 积分数 without requiring it to be the only text there.
		assertTrue(AppHost.texts(points.findViewById(R.id.tvTitle)).contains("积分数"));
		return points;
	}
}
