/*
 * Runs the app's code under Robolectric against a ShopServer from the test tree. The static block
 * runs when the class is first used, before any test calls it, and points the pelnolia.server
 * property at a server it starts itself. launch and next build activities through Robolectric, and
 * waitFor drives the main looper in a loop, starting any services the app has requested, while the
 * app's background threads make their HTTP calls. The services list is shared state: startServices
 * fills it and stopServices destroys and empties it after each test.
 */
package com.pelnolia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelnolia.app.entity.UserInfoEntity;
import com.pelnolia.app.logic.HttpInterface;
import com.pelnolia.app.logic.MainService;
import com.pelnolia.app.ui.MainActivity;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.MD5Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ShopServer;

/**
 * The host the app runs in here: Robolectric plays the device. It starts the stand-in shop server once
 * (unless pelnolia.server names one), opens the launcher, starts the services the app asks for and
 * lets the main looper run while the app's worker threads talk to the server.
 */
public class AppHost {
	private static ShopServer server;

	static {
		if (System.getProperty("pelnolia.server") == null) {
			// Port 0 asks the system for any free port; the URL uses whatever port() then reports.
			server = ShopServer.start(0);
			System.setProperty("pelnolia.server", "http://localhost:" + server.port() + "/");
		}
	}

	/** Gives the next test a server in its seeded state (the stand-in started here, on the same port). */
	public static void resetServer() {
		// The port is reused so the URL already stored in pelnolia.server stays valid; this needs
		// the server started by the static block.
		int port = server.port();
		server.stop();
		server = ShopServer.start(port);
		// setPaid is static on ShopServer, so it is reset along with the server.
		ShopServer.setPaid(false);
	}

	/** Takes the stand-in server down, as when the shop can't be reached; resetServer brings it back. */
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Controllers of started services, kept so stopServices can destroy them; the list size also
	 * gives increasing start ids.
	 */
	private static final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();

	/** Opens the launcher screen as the device would, starts the services it asks for and waits for its scenes. */
	public static MainActivity launch() {
		// setup() takes the activity through create, start and resume; the wait then lasts until
		// the scene grid has been given an adapter.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final AdapterView<?> scenes = (AdapterView<?>) activity.findViewById(R.id.gvSceneParentClass);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return scenes.getAdapter() != null;
			}
		});
		return activity;
	}

	/** Logs the seeded user in as the me tab does: the server's Login answer is kept in mSpUtil. */
	public static UserInfoEntity login() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", ShopServer.PHONE);
		// The password is sent as its MD5 hash.
		params.put("password", MD5Util.MD5Encode(ShopServer.PASSWORD));
		params.put("type", ConstantsUtil.accountTypeLogin);
		// The HTTP call runs on the test thread itself; the entity is cast straight to
		// UserInfoEntity and stored as the logged-in user.
		UserInfoEntity user = (UserInfoEntity) HttpInterface.getOneEntityHttpInf(params, ConstantsUtil.Login, UserInfoEntity.class).getEntity();
		InitApplication.mSpUtil.setLoginOrNo(ConstantsUtil.LoginType_Yes);
		InitApplication.mSpUtil.setUserEntity(user);
		return user;
	}

	/** Creates and starts every service the app has asked the system for. */
	@SuppressWarnings("unchecked")
	public static void startServices() {
		Intent intent;
		// Drains the application's queue of requested service intents, resolving each component's
		// class by name.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				// Start ids count from 1 in the order the services were started.
				services.add(Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Stops the services started here (after each test). */
	public static void stopServices() {
		for (ServiceController<? extends Service> service : services) {
			service.destroy();
		}
		services.clear();
		// isrun is static, so it is cleared here, otherwise it carries over into the next test.
		MainService.isrun = false;
	}

	/** Waits for the activity the given one starts, then opens it with its intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(final Activity from) {
		// peek leaves the intent queued; getNextStartedActivity below takes it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(cls, intent).setup().get();
			// The new activity may request services during setup, so they are started before it is
			// returned.
			startServices();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds (the app's worker threads answer meanwhile). */
	public static void waitFor(Callable<Boolean> condition) {
		// Deadline 15 seconds from now, in nanoseconds.
		long end = System.nanoTime() + 15000000000L;
		try {
			while (true) {
				// Services are started on every pass because tasks run by the looper can request
				// new ones.
				startServices();
				// Runs every main-thread task that is due, including results posted by worker
				// threads.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.nanoTime() > end) {
					throw new AssertionError("timed out waiting");
				}
				// A short sleep gives the worker threads time to finish and post.
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** All texts shown under the view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// isShown excludes text hidden by the view itself or by any ancestor; a parent's text
		// comes before its children's, depth first.
		if (view instanceof TextView && view.isShown()) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
