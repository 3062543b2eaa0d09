/*
 * Drives MainActivity under Robolectric. Each test resets the server and launches the screen
 * through AppHost. Tab data arrives from MainService's worker rather than at once, so the tests
 * poll with AppHost.waitFor on Callable conditions. filled and currentIs build those conditions,
 * and both read what the tab buttons put into R.id.tabcontent. tearDown stops the services so a
 * worker does not carry over into the next test.
 */
package com.pelnolia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.R;
import com.pelnolia.app.logic.MainService;
import com.pelnolia.app.ui.category.CategoryNewFragment;
import com.pelnolia.app.ui.foryou.ForYouParentFragment;
import com.pelnolia.app.ui.scene.SceneParentFragment;
import com.pelnolia.app.ui.usercenter.UsercenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The start: the launcher opens on the scene tab, the tab buttons switch tabs, Back twice ends the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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
	public void opensOnTheSceneTabWithTheServersScenes() {
		final GridView scenes = (GridView) activity.findViewById(R.id.gvSceneParentClass);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter may be null or empty until the server's scenes are bound, so the
				// wait needs both a non-null adapter and all four scenes.
				return scenes.getAdapter() != null && scenes.getAdapter().getCount() == 4;
			}
		});
		assertTrue(MainService.isrun);
		assertTrue(AppHost.texts(scenes).contains("居家生活"));
	}

	@Test
	public void tabButtonsSwitchTabs() {
		activity.findViewById(R.id.tabHostCategory).performClick();
		AppHost.waitFor(currentIs(CategoryNewFragment.class));
		// The category tab and the for-you tab both fill a list with the id lvForYouCategory, so
		// the same filled check follows each switch.
		AppHost.waitFor(filled(R.id.lvForYouCategory));
		activity.findViewById(R.id.tabHostForyou).performClick();
		AppHost.waitFor(currentIs(ForYouParentFragment.class));
		AppHost.waitFor(filled(R.id.lvForYouCategory));
		activity.findViewById(R.id.tabHostMyself).performClick();
		AppHost.waitFor(currentIs(UsercenterFragment.class));
		activity.findViewById(R.id.tabHostScene).performClick();
		AppHost.waitFor(currentIs(SceneParentFragment.class));
	}

	@Test
	public void backTwiceWithinTwoSecondsEndsTheApp() throws InterruptedException {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(back);
		assertEquals(activity.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		// 2100 ms outlasts the two-second window. The next Back therefore counts as a first press
		// again, and only the press after it finishes the activity.
		Thread.sleep(2100);
		activity.dispatchKeyEvent(back);
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(back);
		assertTrue(activity.isFinishing());
	}

	/** A screen recreated from its saved state (a rotation) shows one scene page, not the restored one and a new one. */
	@Test
	public void aRecreatedScreenShowsOnePage() {
		// Built through its own controller, apart from the launched activity, so that recreate
		// runs the save-and-restore path on an instance this test holds.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.recreate();
		// Exactly one child: the restored fragment, with no second scene page added on top of it.
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.tabcontent)).getChildCount());
	}

	/** The system delivers a second start to the running service: one worker still takes the queue, so no task runs twice. */
	@Test
	public void aSecondStartOfTheServiceKeepsOneWorker() {
		// Creates the service and delivers a start with start id 2, as the system does when a
		// start command reaches a service that is already running.
		Robolectric.buildService(MainService.class).create().startCommand(0, 2);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				int workers = 0;
				// Counts the threads that have a MainService.run frame on their stack. The wait
				// passes only while exactly one such worker exists, so a second worker keeps it
				// from ever passing.
				for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
					for (StackTraceElement frame : stack) {
						if (frame.getClassName().equals(MainService.class.getName()) && frame.getMethodName().equals("run")) {
							workers++;
						}
					}
				}
				return workers == 1;
			}
		});
	}

	/**
	 * True once the view with this id exists in the activity and has at least one child view.
	 */
	private Callable<Boolean> filled(final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup view = (ViewGroup) activity.findViewById(id);
				return view != null && view.getChildCount() > 0;
			}
		};
	}

	/**
	 * Checks the class of the fragment that the last tab button put into tabcontent.
	 */
	private Callable<Boolean> currentIs(final Class<?> cls) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return cls.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.tabcontent));
			}
		};
	}
}
