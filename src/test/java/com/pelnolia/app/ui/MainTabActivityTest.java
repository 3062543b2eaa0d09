/*
 * Checks the TabActivity form of the main screen. The tabs and their labels are read through
 * ShadowTabHost, the radio buttons set the current tab, and two presses of Back end the screen.
 * Each test resets the server, and tearDown stops any service that the screen or startServices
 * began.
 */
package com.pelnolia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TabHost;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.R;
import com.pelnolia.app.logic.MainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/**
 * The tab-host main screen: four tabs; the radio buttons switch the current tab. Robolectric's TabActivity gives a
 * TabHost that records the tabs but hosts no content (each tab's content intent is MainTabActivity itself).
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
	@Before
	public void setUp() {
		AppHost.resetServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void opensWithFourTabsAndTheRadioButtonsSwitchThem() {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The services are started through AppHost after setup, and MainService.isrun then
		// confirms the worker is up.
		AppHost.startServices();
		assertTrue(MainService.isrun);
		TabHost host = tabs.getTabHost();
		ShadowTabHost shadow = shadowOf(host);
		// Each tag doubles as its indicator label. A null content intent means no tab launches
		// this activity inside itself again.
		for (String tag : new String[] {"Scene", "Category", "Foryou", "Owner"}) {
			assertEquals(tag, shadowOf(shadow.getSpecByTag(tag)).getIndicatorLabel());
			assertNull("no tab embeds the screen itself again", shadowOf(shadow.getSpecByTag(tag)).getContentAsIntent());
		}
		assertEquals("Scene", host.getCurrentTabTag());
		tabs.findViewById(R.id.tabHostForyou).performClick();
		assertEquals("Foryou", host.getCurrentTabTag());
		tabs.findViewById(R.id.tabHostMyself).performClick();
		// Tab indexes follow the order the tabs were added: the Myself button's Owner tab is index
		// 3, and Scene is index 0.
		assertEquals(3, host.getCurrentTab());
		tabs.findViewById(R.id.tabHostCategory).performClick();
		assertEquals("Category", host.getCurrentTabTag());
		tabs.findViewById(R.id.tabHostScene).performClick();
		assertEquals(0, host.getCurrentTab());
	}

	@Test
	public void backTwiceClosesTheScreenAndStopsTheService() {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		tabs.dispatchKeyEvent(back);
		assertEquals(tabs.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
		tabs.dispatchKeyEvent(back);
		assertTrue(tabs.isFinishing());
		// The second Back both finishes the screen and asks for MainService to stop.
		// getNextStoppedService reads that request as the shadow recorded it.
		assertEquals(MainService.class.getName(), shadowOf(tabs).getNextStoppedService().getComponent().getClassName());
	}
}
