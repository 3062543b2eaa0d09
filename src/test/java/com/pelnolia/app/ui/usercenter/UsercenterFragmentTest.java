/*
 * Tests the me tab: form checks, login and register against the server, the SMS code that fills
 * the register dialog, logout, the bag badge and the menu entries that need a login. The static
 * helpers here are shared with the other user-center tests; they tap the tab, type, poll for
 * toasts and visible views, and build an incoming SMS. Each test starts logged out on a freshly
 * reset server, and only logs in through AppHost.login or the form.
 */
package com.pelnolia.app.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.MainActivity;
import com.pelnolia.app.utils.ConstantsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.ShopServer;

/** The me tab: login, register, logout, the bag badge and the menu entries. */
@RunWith(RobolectricTestRunner.class)
public class UsercenterFragmentTest {
	/**
	 * The menu entries in the order the titles below expect; both arrays must keep the same length
	 * and order.
	 */
	private static final int[] ENTRIES = {R.id.ll_shopping_cart, R.id.ll_due_in, R.id.ll_completed, R.id.ll_after_sale,
			R.id.ll_integral_num, R.id.ll_discount_coupon, R.id.ll_user_info, R.id.ll_account_safety, R.id.ll_app_recommend,
			R.id.ll_feedback, R.id.ll_law_clause, R.id.ll_about_us};
	/**
	 * The title each entry's screen should show, at the same index as its entry.
	 */
	private static final String[] TITLES = {"手袋", "待收", "完成", "售后", "积分数", "优惠券", "个人资料", "账号安全", "应用推荐",
			"意见反馈", "法律条款", "关于我们"};
	private MainActivity main;

	@Before
	public void setUp() {
		AppHost.resetServer();
		main = AppHost.launch();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void loginChecksPhoneAndPasswordFirst() {
		meTab(main);
		// Ten digits fail the phone check before the password is even looked at.
		type(main, R.id.edit_phone_input_login, "1380000000");
		type(main, R.id.edit_password_input_login, "abc123");
		main.findViewById(R.id.btn_user_login).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(main, R.id.edit_phone_input_login, ShopServer.PHONE);
		// Empty, too short, digits only and letters only all fail the digits-plus-letters rule.
		for (String weak : new String[] {"", "abc12", "123456", "abcdef"}) {
			type(main, R.id.edit_password_input_login, weak);
			main.findViewById(R.id.btn_user_login).performClick();
			assertEquals("请重新输入密码（密码由数字+字母组成,不少于6位）", ShadowToast.getTextOfLatestToast());
		}
		// The password field still holds a weak value, so register must refuse it too and open no
		// new dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.btn_user_register).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void loginWithTheServersAnswer() {
		meTab(main);
		// A wrong password is only refused by the server, so the toast is polled for, and the
		// login form stays visible.
		login(main, ShopServer.PHONE, "abc999");
		AppHost.waitFor(toastIs("密码错误"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_account_info).getVisibility());
		login(main, ShopServer.PHONE, ShopServer.PASSWORD);
		AppHost.waitFor(shown(main, R.id.btn_user_exit));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_account_info).getVisibility());
		assertEquals(ConstantsUtil.LoginType_Yes, InitApplication.mSpUtil.getLoginOrNo());
		assertEquals("张三", InitApplication.mSpUtil.getUserEntity().getName());
	}

	@Test
	public void loginOfflineToastsTheNetworkMessage() {
		meTab(main);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// With no active network the app refuses before sending a request, and the user stays
		// logged out.
		shadowOf(cm).setActiveNetworkInfo(null);
		login(main, ShopServer.PHONE, ShopServer.PASSWORD);
		AppHost.waitFor(toastIs(main.getString(R.string.app_network)));
		assertEquals(ConstantsUtil.LoginType_No, InitApplication.mSpUtil.getLoginOrNo());
		assertFalse(main.findViewById(R.id.btn_user_exit).isShown());
	}

	@Test
	public void registerWithTheTextedCode() {
		String phone = "13900000001";
		meTab(main);
		type(main, R.id.edit_phone_input_login, phone);
		type(main, R.id.edit_password_input_login, "pass99");
		main.findViewById(R.id.btn_user_register).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		final EditText code = (EditText) dialog.findViewById(R.id.etVerifyCode);
		Button getCode = (Button) dialog.findViewById(R.id.btnGetVerifyCode);
		// Registering with no code is refused at once with a toast.
		dialog.findViewById(R.id.ll_register).performClick();
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		String sent = askCode(getCode, phone);
		assertFalse(getCode.isEnabled());
		// Ten seconds of the countdown pass, leaving 50 of its 60.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("50秒后重发", getCode.getText().toString());
		// The broadcast is sent with this permission required of its receivers, so the app has to
		// be granted it for its own SMS receiver to get the message.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BROADCAST_SMS);
		main.sendBroadcast(sms("10690000", "Your code is " + sent + ", valid 5 min"), Manifest.permission.BROADCAST_SMS);
		// Idling the main looper delivers the broadcast; the receiver then picks the code out of
		// the text and fills the code field.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(sent, code.getText().toString());
		dialog.findViewById(R.id.ll_register).performClick();
		assertFalse(dialog.isShowing());
		AppHost.waitFor(shown(main, R.id.btn_user_exit));
		assertEquals(phone, InitApplication.mSpUtil.getUserEntity().getPhone());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_account_info).getVisibility());
	}

	@Test
	public void registerRefusedAndCountdownEnds() {
		meTab(main);
		type(main, R.id.edit_phone_input_login, ShopServer.PHONE);
		type(main, R.id.edit_password_input_login, "pass99");
		main.findViewById(R.id.btn_user_register).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button getCode = (Button) dialog.findViewById(R.id.btnGetVerifyCode);
		String sent = askCode(getCode, ShopServer.PHONE);
		// The full 60-second countdown has ended, so the button is enabled again with its retry
		// label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(getCode.isEnabled());
		assertEquals("重新获取", getCode.getText().toString());
		((EditText) dialog.findViewById(R.id.etVerifyCode)).setText(sent);
		// The code is correct but the phone already belongs to the seeded user, so the server
		// refuses and no login happens.
		dialog.findViewById(R.id.ll_register).performClick();
		AppHost.waitFor(toastIs("该手机号已注册"));
		assertEquals(ConstantsUtil.LoginType_No, InitApplication.mSpUtil.getLoginOrNo());
	}

	@Test
	public void logoutThroughTheAlertDialog() {
		AppHost.login();
		meTab(main);
		main.findViewById(R.id.btn_user_exit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("退出登陆", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
		// The negative button only closes the dialog and keeps the login.
		dialog.findViewById(R.id.btn_neg).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(ConstantsUtil.LoginType_Yes, InitApplication.mSpUtil.getLoginOrNo());
		main.findViewById(R.id.btn_user_exit).performClick();
		// The confirm is a new dialog from a second tap, so it is read again from the latest
		// dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertEquals(ConstantsUtil.LoginType_No, InitApplication.mSpUtil.getLoginOrNo());
		assertNull(InitApplication.mSpUtil.getUserEntity());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_account_info).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btn_user_exit).getVisibility());
	}

	@Test
	public void bagBadgeShowsTheBagCount() {
		AppHost.login();
		meTab(main);
		final View cart = main.findViewById(R.id.iv_shopping_cart);
		// The badge is added by wrapping the cart icon in a FrameLayout once the bag count
		// arrives, so the wait is for that new parent.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cart.getParent() instanceof FrameLayout;
			}
		});
		// The badge is the wrapper's second child, after the icon; its 2 is the seeded user's bag
		// count on the server.
		TextView badge = (TextView) ((ViewGroup) cart.getParent()).getChildAt(1);
		assertTrue(badge.isShown());
		assertEquals("2", badge.getText().toString());
	}

	@Test
	public void menuEntriesNeedLoginThenOpenTheirScreens() {
		meTab(main);
		for (int id : ENTRIES) {
			// The reset clears the previous entry's toast, so each assertion sees only the toast
			// from its own click.
			ShadowToast.reset();
			main.findViewById(id).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			// A logged-out click starts no activity at all.
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		login(main, ShopServer.PHONE, ShopServer.PASSWORD);
		AppHost.waitFor(shown(main, R.id.btn_user_exit));
		// After login each entry starts its own screen, and next returns it so its title can be
		// checked.
		for (int i = 0; i < ENTRIES.length; i++) {
			main.findViewById(ENTRIES[i]).performClick();
			Activity screen = AppHost.next(main);
			assertEquals(TITLES[i], ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
		}
	}

	/** From the app's start with the seeded user logged in: the me tab's entry opens its screen. */
	public static <T extends Activity> T openEntry(int id) {
		// The server is not reset here; callers reset it in their own setUp before calling this.
		MainActivity main = AppHost.launch();
		AppHost.login();
		meTab(main);
		main.findViewById(id).performClick();
		return AppHost.next(main);
	}

	/** Taps the me tab and waits for it. */
	static void meTab(final MainActivity main) {
		main.findViewById(R.id.tabHostMyself).performClick();
		// The fragment is inflated only after the tab is selected, so the wait is for its login
		// button to exist.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.btn_user_login) != null;
			}
		});
	}

	/** Taps "get code" and waits for the server to issue a new code to the phone and for the app to take its reply. */
	static String askCode(View button, final String phone) {
		// The code held before the click lets the wait tell a freshly issued code from one left
		// over from an earlier request.
		final String before = ShopServer.lastCode(phone);
		button.performClick();
		// The click is expected to show a progress dialog, taken here as the latest dialog so its
		// closing marks the end of the reply.
		final Dialog progress = ShadowDialog.getLatestDialog();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait needs both a new code on the server and the progress dialog closed;
				// with the new code alone the app may not have taken the reply yet.
				return ShopServer.lastCode(phone) != null && !ShopServer.lastCode(phone).equals(before) && !progress.isShowing();
			}
		});
		return ShopServer.lastCode(phone);
	}

	/**
	 * Fills the login form and clicks login without waiting; callers wait for the outcome they
	 * expect.
	 */
	static void login(MainActivity main, String phone, String password) {
		type(main, R.id.edit_phone_input_login, phone);
		type(main, R.id.edit_password_input_login, password);
		main.findViewById(R.id.btn_user_login).performClick();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns a poll condition for AppHost.waitFor that holds once the latest toast equals text;
	 * while no toast has been shown it stays false.
	 */
	public static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/**
	 * Returns a poll condition that holds once the view exists and is shown, meaning it and all
	 * its ancestors are visible.
	 */
	static Callable<Boolean> shown(final Activity a, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id) != null && a.findViewById(id).isShown();
			}
		};
	}

	/** An SMS_RECEIVED broadcast holding one GSM 7-bit SMS-DELIVER PDU. */
	static Intent sms(String from, String text) {
		// Builds the PDU byte by byte: header, sender address, protocol, coding and time stamp,
		// then the packed message text.
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no SMSC address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		// The address length counts digits, not bytes.
		pdu.write(from.length());
		pdu.write(0x81);
		// The digits are packed two per byte with the second digit in the high nibble; an odd
		// count pads the last high nibble with 0xf, so "123" becomes 0x21, 0xF3.
		for (int i = 0; i < from.length(); i += 2) {
			int hi = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xf;
			pdu.write(hi << 4 | (from.charAt(i) - '0'));
		}
		pdu.write(0); // PID
		pdu.write(0); // DCS: GSM 7-bit
		byte[] time = {0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00};
		pdu.write(time, 0, time.length);
		// The user-data length counts septets, one per character of the text.
		pdu.write(text.length());
		// The text packs into ceil(7n/8) bytes: 28 characters take (196 + 7) / 8 = 25 bytes.
		byte[] ud = new byte[(text.length() * 7 + 7) / 8];
		for (int i = 0; i < text.length(); i++) {
			// Each character keeps its low seven bits; character i starts at bit i*7, so at is its
			// byte and bit is its offset inside that byte.
			int v = text.charAt(i) & 0x7f, bit = i * 7 % 8, at = i * 7 / 8;
			// The compound assignment narrows to a byte, so only the low bits that fit in this
			// byte are kept here.
			ud[at] |= v << bit;
			// At offsets 0 and 1 all seven bits fit in one byte; from offset 2 on, the high bits
			// go into the next byte: character 1 at offset 7 puts its lowest bit in byte 0 and the
			// other six in byte 1.
			if (bit > 1) {
				ud[at + 1] |= v >> (8 - bit);
			}
		}
		pdu.write(ud, 0, ud.length);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
		// The format extra is set to the 3GPP format, matching the GSM PDU built above.
		intent.putExtra("format", "3gpp");
		return intent;
	}
}
