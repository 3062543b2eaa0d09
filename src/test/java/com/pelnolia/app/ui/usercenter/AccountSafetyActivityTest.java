/*
 * Checks the account-safety screen. Changing the password or the phone needs a code texted by the
 * stub server, and a successful change logs the user out and finishes the screen. After that, only
 * the new password or phone logs in. setUp logs in, opens the me tab and taps the account-safety
 * row, so asa is the screen every test drives. pwd and phone fill one section's three fields and
 * tap its get-code button, expecting one toast; logInAgain goes back through the me tab to log in
 * afresh.
 */
package com.pelnolia.app.ui.usercenter;

import static com.pelnolia.app.ui.usercenter.UsercenterFragmentTest.login;
import static com.pelnolia.app.ui.usercenter.UsercenterFragmentTest.shown;
import static com.pelnolia.app.ui.usercenter.UsercenterFragmentTest.toastIs;
import static com.pelnolia.app.ui.usercenter.UsercenterFragmentTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.MainActivity;
import com.pelnolia.app.utils.ConstantsUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.ShopServer;

/** Me tab → 账号安全: change the password or the phone with a texted code, then log in again. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyActivityTest {
	private MainActivity main;
	/**
	 * Set afresh in setUp for every test.
	 */
	private AccountSafetyActivity asa;

	@Before
	public void setUp() {
		AppHost.resetServer();
		main = AppHost.launch();
		AppHost.login();
		UsercenterFragmentTest.meTab(main);
		main.findViewById(R.id.ll_account_safety).performClick();
		asa = AppHost.next(main);
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() {
		int[] title = new int[2];
		asa.findViewById(R.id.tvTitle).getLocationInWindow(title);
		// The title must sit below the status bar, not underneath it.
		assertTrue(title[1] >= new SystemBarTintManager(asa).getConfig().getStatusBarHeight());
		asa.findViewById(R.id.rlModifyLoginPwd).performClick();
		assertTrue(asa.findViewById(R.id.etOldPwd).isShown());
		type(asa, R.id.etOldPwd, ShopServer.PASSWORD);
		type(asa, R.id.etNewPwd, "new456");
		type(asa, R.id.etAffirmNewPwd, "new456");
		Button getCode = (Button) asa.findViewById(R.id.btnGetVerifyCode);
		// Asking for a code disables the button and starts a 60-second countdown on it.
		String sent = UsercenterFragmentTest.askCode(getCode, ShopServer.PHONE);
		assertFalse(getCode.isEnabled());
		assertEquals("60秒后重发", getCode.getText().toString());
		type(asa, R.id.etVerifyCode, sent);
		asa.findViewById(R.id.llFinishModifyPwd).performClick();
		// Success logs the user out and closes the screen.
		AppHost.waitFor(toastIs("密码修改成功"));
		assertTrue(asa.isFinishing());
		assertEquals(ConstantsUtil.LoginType_No, InitApplication.mSpUtil.getLoginOrNo());

		// The old password is now refused.
		logInAgain(ShopServer.PHONE, ShopServer.PASSWORD);
		AppHost.waitFor(toastIs("密码错误"));
		login(main, ShopServer.PHONE, "new456");
		AppHost.waitFor(shown(main, R.id.btn_user_exit));
	}

	@Test
	public void changePhoneWithTheTextedCodeThenLogInWithIt() {
		final String phone = "13900000002";
		asa.findViewById(R.id.rlModifyPhone).performClick();
		type(asa, R.id.etOldPhone, ShopServer.PHONE);
		type(asa, R.id.etNewPhone, phone);
		type(asa, R.id.etAffirmNewPhone, phone);
		Button getCode = (Button) asa.findViewById(R.id.btnGetNewVerifyCode);
		String sent = UsercenterFragmentTest.askCode(getCode, phone);
		assertFalse(getCode.isEnabled());
		assertEquals("60秒后重发", getCode.getText().toString());
		// A text message carrying the code fills the new-phone code field, and the password
		// section's code field stays empty.
		asa.sendBroadcast(UsercenterFragmentTest.sms("10690000", "Code " + sent));
		// Idling the main looper delivers the broadcast before the field is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(sent, text(R.id.etNewVerifyCode));
		assertEquals("", text(R.id.etVerifyCode));
		asa.findViewById(R.id.llFinishModifyPhone).performClick();
		AppHost.waitFor(toastIs("手机号修改成功"));
		assertTrue(asa.isFinishing());
		assertEquals(ConstantsUtil.LoginType_No, InitApplication.mSpUtil.getLoginOrNo());

		logInAgain(ShopServer.PHONE, ShopServer.PASSWORD);
		// The old phone no longer belongs to any user.
		AppHost.waitFor(toastIs("用户不存在"));
		login(main, phone, ShopServer.PASSWORD);
		AppHost.waitFor(shown(main, R.id.btn_user_exit));
		// The stored user now carries the new phone.
		assertEquals(phone, InitApplication.mSpUtil.getUserEntity().getPhone());
	}

	@Test
	public void checksBeforeAskingForACodeAndTheServersRefusal() {
		asa.findViewById(R.id.rlModifyLoginPwd).performClick();
		// The password checks run in this order: old given, new given, confirm given, both match,
		// new differs from old, no special characters.
		pwd("", "new456", "new456", "请输入原登录密码");
		pwd("abc123", "", "new456", "请输入新登录密码");
		pwd("abc123", "new456", "", "确认新登录密码不能为空");
		pwd("abc123", "new456", "new789", "两次新密码输入不一致");
		pwd("abc123", "abc123", "abc123", "新密码不能与旧密码一致");
		pwd("abc123", "new#456", "new#456", "密码中不能含有特效字符");
		// The special-character check clears the new password field.
		assertEquals("", text(R.id.etNewPwd));
		asa.findViewById(R.id.rlModifyPhone).performClick();
		// Ten digits fail the old-phone check.
		phone("1380000000", "13900000002", "13900000002", "请输入正确的原手机号码");
		phone("13800000000", "139", "13900000002", "请输入正确的新手机号码");
		phone("13800000000", "13900000002", "", "确认新手机号不能为空");
		phone("13800000000", "13900000002", "13900000003", "两次新手机号输入不一致");
		phone("13800000000", "13800000000", "13800000000", "新手机号不能与旧手机号一致");
		// No code was ever asked for, so neither button started its countdown.
		assertTrue(asa.findViewById(R.id.btnGetVerifyCode).isEnabled());
		assertTrue(asa.findViewById(R.id.btnGetNewVerifyCode).isEnabled());

		// Finishing either change needs a code typed first.
		asa.findViewById(R.id.llFinishModifyPwd).performClick();
		assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast());
		asa.findViewById(R.id.llFinishModifyPhone).performClick();
		assertEquals("请输入新手机验证码", ShadowToast.getTextOfLatestToast());
		type(asa, R.id.etOldPwd, "abc999");
		type(asa, R.id.etNewPwd, "new456");
		type(asa, R.id.etVerifyCode, "000000");
		// The wrong code is refused: the screen stays open and the user stays logged in.
		asa.findViewById(R.id.llFinishModifyPwd).performClick();
		AppHost.waitFor(toastIs("验证码错误"));
		assertFalse(asa.isFinishing());
		assertEquals(ConstantsUtil.LoginType_Yes, InitApplication.mSpUtil.getLoginOrNo());
		asa.findViewById(R.id.rlModifyPhone).performClick();
		// The phone section was opened above, so this tap closes it again.
		assertEquals(View.GONE, asa.findViewById(R.id.llModifyPhoneDetails).getVisibility());
	}

	private void pwd(String old, String neu, String again, String toast) {
		type(asa, R.id.etOldPwd, old);
		type(asa, R.id.etNewPwd, neu);
		type(asa, R.id.etAffirmNewPwd, again);
		asa.findViewById(R.id.btnGetVerifyCode).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private void phone(String old, String neu, String again, String toast) {
		type(asa, R.id.etOldPhone, old);
		type(asa, R.id.etNewPhone, neu);
		type(asa, R.id.etAffirmNewPhone, again);
		asa.findViewById(R.id.btnGetNewVerifyCode).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** The me tab keeps its old view until it is built again: go to the scenes, wait for them, come back, log in. */
	private void logInAgain(String phone, String password) {
		main.findViewById(R.id.tabHostScene).performClick();
		// The scene grid gets its adapter once the scene tab is built, which shows the tab switch
		// has happened.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView scenes = (GridView) main.findViewById(R.id.gvSceneParentClass);
				return scenes != null && scenes.getAdapter() != null;
			}
		});
		UsercenterFragmentTest.meTab(main);
		// After the logout, the me tab must show the login button again.
		AppHost.waitFor(shown(main, R.id.btn_user_login));
		login(main, phone, password);
	}

	private String text(int id) {
		return ((TextView) asa.findViewById(id)).getText().toString();
	}
}
