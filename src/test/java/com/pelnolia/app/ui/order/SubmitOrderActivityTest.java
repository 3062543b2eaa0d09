/*
 * Covers the submit screen reached from the bag with both items checked. It checks the prefilled
 * receiver, the region wheel dialog, the invoice and coupon sections, and the field checks that
 * each submit tap runs in a fixed order. It also checks the hand-off to the pay screen, whose
 * total shows what was charged. openSubmit builds the starting state for every test, while
 * tapCoupon and pointsUp read the coupon box and the invoice arrow's image. Each test starts from
 * a reset stub server and a freshly launched main screen.
 */
package com.pelnolia.app.ui.order;

import static com.pelnolia.app.ui.order.OrderActivityTest.drag;
import static com.pelnolia.app.ui.order.OrderActivityTest.rows;
import static com.pelnolia.app.ui.order.OrderActivityTest.text;
import static com.pelnolia.app.ui.order.OrderActivityTest.toast;
import static com.pelnolia.app.ui.order.OrderFlowActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.UserInfoEntity;
import com.pelnolia.app.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import stubserver.ShopServer;

/** 提交订单 from the bag: receiver, region wheels, invoice, coupons, the submit checks, then the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class SubmitOrderActivityTest {
	private MainActivity main;

	@Before
	public void setUp() {
		AppHost.resetServer();
		main = OrderActivityTest.launch();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void submitShowsTheUserRegionInvoiceAndCouponsThenOpensPayment() throws IOException {
		SubmitOrderActivity submit = openSubmit(main);
		EditText name = (EditText) submit.findViewById(R.id.edit_user_name);
		assertEquals("张三", text(name));
		// The logged-in user's name is filled in but cannot be edited.
		assertFalse(name.isEnabled());
		assertEquals("北京市 北京市 朝阳区", text(submit.findViewById(R.id.tvProvinces)));
		assertEquals("建国路1号", text(submit.findViewById(R.id.edit_user_address)));
		assertEquals("13800000000", text(submit.findViewById(R.id.edit_user_phone)));
		submit.findViewById(R.id.rlProvinces).performClick();
		Dialog region = ShadowDialog.getLatestDialog();
		// Each wheel is dragged 40 pixels upwards, moving all three to other entries before OK
		// confirms them into the region text.
		drag(region.findViewById(R.id.view_province), -40);
		drag(region.findViewById(R.id.view_city), -40);
		drag(region.findViewById(R.id.view_district), -40);
		region.findViewById(R.id.alertOk_btn).performClick();
		assertEquals("江苏省 苏州市 吴中区", text(submit.findViewById(R.id.tvProvinces)));
		submit.findViewById(R.id.llInvoiceInfo).performClick();
		// Opening the invoice section flips its arrow so that it points up.
		assertTrue(pointsUp((Button) submit.findViewById(R.id.arrowInvoiceInfo)));
		submit.findViewById(R.id.rbtn_wantInvoice).performClick();
		assertEquals("要开票", text(submit.findViewById(R.id.tvInvoice)));
		submit.findViewById(R.id.rbtn_company).performClick();
		// Company invoices take a name, and that field only shows once company has been chosen.
		assertTrue(submit.findViewById(R.id.edit_company_name).isShown());
		((EditText) submit.findViewById(R.id.edit_company_name)).setText("某某公司");
		submit.findViewById(R.id.llDiscountCoupon).performClick();
		ListView coupons = (ListView) submit.findViewById(R.id.lvDiscountCoupon);
		// The coupon list is only filled after wanting a coupon is chosen.
		submit.findViewById(R.id.rbtn_wantCoupon).performClick();
		rows(coupons, 2);
		assertTrue(AppHost.texts(coupons).containsAll(Arrays.asList("10元优惠券", "20元优惠券")));
		submit.findViewById(R.id.rbtn_noCoupon).performClick();
		// Choosing no coupon hides the list and sets the summary text.
		assertFalse(coupons.isShown());
		assertEquals("不使用", text(submit.findViewById(R.id.tvDiscountCoupon)));
		submit.findViewById(R.id.llDiscountCoupon).performClick();
		submit.findViewById(R.id.rbtn_wantCoupon).performClick();
		// The section is opened again, so the test waits for the list to show before reading its
		// rows.
		AppHost.waitFor(shown(coupons));
		rows(coupons, 2);
		coupons.getChildAt(0).findViewById(R.id.selectedCheckBox).performClick();
		submit.findViewById(R.id.btn_submit_order).performClick();
		OrderPayActivity pay = AppHost.next(submit);
		// 429 is ten less than the 439 charged without a coupon in the other tests, so the checked
		// coupon was taken off.
		assertEquals("￥429", text(pay.findViewById(R.id.tvTotalMoney)));
	}

	@Test
	public void submitChecksEachFieldThenTheServerRefusesASecondSubmit() {
		// Blanking name, area and address in the stored user makes the form open empty, so each
		// check can be hit in turn.
		UserInfoEntity user = InitApplication.mSpUtil.getUserEntity();
		user.setName("");
		user.setAreaId("");
		user.setAddress("");
		InitApplication.mSpUtil.setUserEntity(user);
		SubmitOrderActivity submit = openSubmit(main);
		View ok = submit.findViewById(R.id.btn_submit_order);
		// Each tap stops at the first failing field, and the toasts below follow the check order:
		// name, region, street, phone, company name, coupon.
		ok.performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) submit.findViewById(R.id.edit_user_name)).setText("李四");
		ok.performClick();
		assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
		submit.findViewById(R.id.rlProvinces).performClick();
		// Confirming the dialog without dragging takes the wheels' starting entries.
		ShadowDialog.getLatestDialog().findViewById(R.id.alertOk_btn).performClick();
		assertEquals("浙江省 杭州市 西湖区", text(submit.findViewById(R.id.tvProvinces)));
		ok.performClick();
		assertEquals("请输入街道地址", ShadowToast.getTextOfLatestToast());
		((EditText) submit.findViewById(R.id.edit_user_address)).setText("文三路2号");
		((EditText) submit.findViewById(R.id.edit_user_phone)).setText("1380000");
		// The seven digits typed above fail the phone check.
		ok.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) submit.findViewById(R.id.edit_user_phone)).setText("13912345678");
		submit.findViewById(R.id.llInvoiceInfo).performClick();
		submit.findViewById(R.id.rbtn_wantInvoice).performClick();
		submit.findViewById(R.id.rbtn_company).performClick();
		ok.performClick();
		assertEquals("请输入正确公司名称", ShadowToast.getTextOfLatestToast());
		((EditText) submit.findViewById(R.id.edit_company_name)).setText("某某公司");
		submit.findViewById(R.id.llDiscountCoupon).performClick();
		submit.findViewById(R.id.rbtn_wantCoupon).performClick();
		rows((ListView) submit.findViewById(R.id.lvDiscountCoupon), 2);
		ok.performClick();
		assertEquals("请选择优惠券", ShadowToast.getTextOfLatestToast());
		// A refused submit must not start the pay screen.
		assertNull(shadowOf(submit).peekNextStartedActivity());
		submit.findViewById(R.id.rbtn_noCoupon).performClick();
		ok.performClick();
		OrderPayActivity pay = AppHost.next(submit);
		assertEquals("￥439", text(pay.findViewById(R.id.tvTotalMoney)));
		// Leaving the pay screen and submitting the same items again is refused by the server, and
		// no screen opens.
		pay.onBackPressed();
		ok.performClick();
		toast("订单项不存在或已提交");
		assertNull(shadowOf(submit).peekNextStartedActivity());
	}

	/**
	 * Later choices override earlier ones: the invoice and coupon settings sent are only those
	 * still in force at the tap that succeeds.
	 */
	@Test
	public void submitTakesOnlyTheCouponAndInvoiceChoicesStillMade() {
		SubmitOrderActivity submit = openSubmit(main);
		View ok = submit.findViewById(R.id.btn_submit_order);
		submit.findViewById(R.id.llInvoiceInfo).performClick();
		submit.findViewById(R.id.rbtn_wantInvoice).performClick();
		submit.findViewById(R.id.rbtn_company).performClick();
		// Want, company, then no invoice: only the last choice should reach the server.
		submit.findViewById(R.id.rbtn_noInvoice).performClick();
		submit.findViewById(R.id.llDiscountCoupon).performClick();
		submit.findViewById(R.id.rbtn_wantCoupon).performClick();
		ListView coupons = (ListView) submit.findViewById(R.id.lvDiscountCoupon);
		rows(coupons, 2);
		tapCoupon(coupons, true);
		// With a coupon checked, going offline makes submit toast the network message instead of
		// sending.
		OrderActivityTest.online(submit, false);
		ok.performClick();
		toast(submit.getString(R.string.app_network));
		OrderActivityTest.online(submit, true);
		// Unchecking the only checked coupon while still wanting one fails the coupon check.
		tapCoupon(coupons, false);
		ok.performClick();
		assertEquals("请选择优惠券", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(submit).peekNextStartedActivity());
		tapCoupon(coupons, true);
		// The box is checked again and then no coupon is chosen, so the checked box must be
		// ignored, as the 439 total shows.
		submit.findViewById(R.id.rbtn_noCoupon).performClick();
		ok.performClick();
		OrderPayActivity pay = AppHost.next(submit);
		assertEquals("￥439", text(pay.findViewById(R.id.tvTotalMoney)));
		// lastOrder is the order the stub server last received, and its invoice field carries the
		// final choice.
		assertEquals("不开票", ShopServer.lastOrder().get("invoice").asText());
	}

	/** Taps the first coupon's box and waits for the row to show it checked or not. */
	private static void tapCoupon(final ListView coupons, final boolean checked) {
		coupons.getChildAt(0).findViewById(R.id.selectedCheckBox).performClick();
		// The box is looked up again on every poll instead of being kept from before the tap.
		AppHost.waitFor(() -> ((CheckBox) coupons.getChildAt(0).findViewById(R.id.selectedCheckBox)).isChecked() == checked);
	}

	/** The bag with both items checked, then OK. */
	static SubmitOrderActivity openSubmit(MainActivity main) {
		OrderActivity bag = OrderActivityTest.openBag(main);
		rows((ListView) bag.findViewById(R.id.listCommon), 2);
		bag.findViewById(R.id.btnSelectedAllOrder).performClick();
		bag.findViewById(R.id.btn_ok).performClick();
		return AppHost.next(bag);
	}

	/** The arrow beside the section shows an image with its point at the top: fewer painted pixels above the middle than below. */
	private static boolean pointsUp(Button arrow) throws IOException {
		// Index 2 of the compound drawables is the right-hand one; Robolectric records the
		// resource it was made from, and that resource is read as a raw image.
		int shown = shadowOf(arrow.getCompoundDrawables()[2]).getCreatedFromResId();
		BufferedImage image = ImageIO.read(arrow.getResources().openRawResource(shown));
		int upper = 0, lower = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				// The top byte of getRGB is alpha, so any pixel that is not fully transparent
				// counts as painted.
				if ((image.getRGB(x, y) >>> 24) > 0) {
					// With an odd height the middle row counts as lower: a height of 9 puts rows 0
					// to 3 above and rows 4 to 8 below.
					if (y < image.getHeight() / 2) {
						upper++;
					} else {
						lower++;
					}
				}
			}
		}
		// For example, 10 painted pixels above and 30 below means the arrow points up.
		return upper < lower;
	}
}
