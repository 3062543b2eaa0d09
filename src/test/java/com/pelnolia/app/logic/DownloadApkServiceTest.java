/*
 * Tests DownloadApkService against photo files served by ShopServer. download starts the service
 * and steps the main looper one task at a time, keeping a snapshot of the download notification
 * after each step, so the test can check the first ticker and the final progress. A success ends
 * with exactly one broadcast naming the saved file; a failure leaves no broadcast, no file and no
 * notification.
 */
package com.pelnolia.app.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.utils.ConstantsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The APK download: into SdCardFilePath with a progress notification, then ACTION_UPDATE_RECEIVED with the path. */
@RunWith(RobolectricTestRunner.class)
public class DownloadApkServiceTest {
	private Application app;
	private ShadowNotificationManager notifications;
	/** Every state of the download's notification seen while the main looper ran the service's steps one by one. */
	private final List<Notification> seen = new ArrayList<Notification>();

	@Before
	public void setUp() {
		// Restarted per test so one test's requests do not affect the other.
		AppHost.resetServer();
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void downloadsWithProgressThenBroadcastsThePath() throws Exception {
		// Returns once the broadcast has been sent.
		download("red.png", true);
		Intent done = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("ACTION_UPDATE_RECEIVED", done.getAction());
		// versionName 2.1 and red.png are expected to give the name v2.1_red.png.
		File file = new File(InitApplication.SdCardFilePath, "v2.1_red.png");
		assertEquals(file.getAbsolutePath(), done.getStringExtra("filePath"));
		// Compared byte for byte with the file the server reads from stubs/server/photo, relative
		// to the working directory.
		byte[] served = Files.readAllBytes(new File("stubs/server/photo/red.png").toPath());
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));
		assertEquals("正在下载工单管理系统", seen.get(0).tickerText.toString());
		Notification last = seen.get(seen.size() - 1);
		// The final snapshot reports a full download: max and progress both equal the byte count,
		// and the info text shows 100.00%.
		assertEquals(served.length, last.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		assertEquals(served.length, last.extras.getInt(Notification.EXTRA_PROGRESS));
		assertEquals("100.00%", last.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
		// The notification has already been removed by the time the broadcast is seen.
		assertEquals(0, notifications.size());
	}

	@Test
	public void aFailedDownloadCancelsTheNotification() throws Exception {
		// A photo the server does not have, so the download fails.
		download("missing.png", false);
		// A notification appeared before the failure and was then cancelled.
		assertFalse(seen.isEmpty());
		assertEquals(0, notifications.size());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		assertFalse(new File(InitApplication.SdCardFilePath, "v2.1_missing.png").exists());
	}

	/** Starts the service as a caller does and runs the main looper one step at a time until the download ends. */
	private void download(String photo, boolean ok) throws InterruptedException {
		Intent intent = new Intent(app, DownloadApkService.class);
		intent.putExtra("apkUrl", ConstantsUtil.PhotoUri + photo);
		intent.putExtra("versionName", "2.1");
		// the start command is delivered directly: the controller's startCommand would also run the main looper
		Robolectric.buildService(DownloadApkService.class, intent).create().get().onStartCommand(intent, 0, 1);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.nanoTime() + 15000000000L;
		// Success waits for the broadcast; failure waits until some notification has been seen and
		// none remains.
		while (ok ? shadowOf(app).getBroadcastIntents().isEmpty() : seen.isEmpty() || notifications.size() > 0) {
			assertTrue("timed out", System.nanoTime() < end);
			// An idle looper means the worker is still downloading, so sleep and check again
			// instead of spinning.
			if (looper.isIdle()) {
				Thread.sleep(20);
				continue;
			}
			// One task at a time so every intermediate notification is caught, where idle() would
			// run them all and leave only the last.
			looper.runOneTask();
			// Null once the notification is cancelled, so only states that were actually shown are
			// recorded.
			Notification n = notifications.getNotification(0x0010000);
			if (n != null) seen.add(n);
		}
	}
}
