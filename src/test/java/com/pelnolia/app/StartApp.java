/*
 * A single smoke test: launch the app, wait until the scene grid has laid out at least one child,
 * print every visible text in the window, and assert that the grid is not empty. tearDown stops
 * the services after the test so none keep running.
 */
package com.pelnolia.app;

import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.pelnolia.app.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The start: opens the app (InitApplication and the launcher MainActivity) under Robolectric, talking
 * to the shop server named by -Dpelnolia.server, and prints what the first screen shows.
 * Run with: mvn test -Dtest=StartApp -Dpelnolia.server=http://localhost:8080/
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void start() {
		MainActivity activity = AppHost.launch();
		final GridView scenes = (GridView) activity.findViewById(R.id.gvSceneParentClass);
		// launch waits only for the adapter; child views exist once the grid lays out its items.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return scenes.getChildCount() > 0;
			}
		});
		System.out.println("First screen (" + activity.getString(R.string.tab_scene) + "): "
				+ AppHost.texts(activity.getWindow().getDecorView()));
		assertTrue(scenes.getChildCount() > 0);
	}
}
