/*
 * Collects the buyer's name, phone, region, street address, invoice choices and an optional coupon
 * for the order items passed in the launching intent, then sends the order as a background task
 * and, on success, opens the payment screen. Radio-group callbacks build the invoice description
 * in user_invoice and set couponState, and validateData copies the form into the user_* fields
 * that addOrder then sends. Results of both the coupon request and the order request come back
 * through refresh, told apart by the task type in its first argument. A three-wheel dialog picks
 * province, city and district and keeps the current choice in static fields of PublicTimeSet.
 * RESULT_OK from the payment screen closes this screen with the same result.
 */
package com.pelnolia.app.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.CouponEntity;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.OneResultEntity;
import com.pelnolia.app.entity.OrderEntity;
import com.pelnolia.app.entity.UserInfoEntity;
import com.pelnolia.app.logic.MainService;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.order.adapter.DiscountCouponAdapter;
import com.pelnolia.app.ui.order.adapter.InvoiceContentGridAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.OtherUtil;
import com.pelnolia.app.utils.PublicTimeSet;
import com.pelnolia.app.utils.StringUtils;
import com.pelnolia.app.wheelview.city.ArrayWheelAdapter;
import com.pelnolia.app.wheelview.city.OnWheelChangedListener;
import com.pelnolia.app.wheelview.city.WheelView;
import com.pelnolia.app.widget.CustomGridView;
import com.pelnolia.app.widget.CustomListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the change listener for all three region wheels, so onChanged has to tell them apart
 * by identity.
 */
public class SubmitOrderActivity extends BaseActivity implements OnWheelChangedListener {
	@ViewInject(R.id.edit_user_name)
	private EditText edit_user_name;

	@ViewInject(R.id.edit_user_phone)
	private EditText edit_user_phone;

	@ViewInject(R.id.edit_company_name)
	private EditText edit_company_name;

	@ViewInject(R.id.edit_user_address)
	private EditText edit_user_address;

	@ViewInject(R.id.tvInvoice)
	private TextView tvInvoice;

	@ViewInject(R.id.tvDiscountCoupon)
	private TextView tvDiscountCoupon;

	@ViewInject(R.id.tvProvinces)
	private TextView tvProvinces;

	@ViewInject(R.id.lvDiscountCoupon)
	/** 优惠券列表 */
	private CustomListView lvDiscountCoupon;

	@ViewInject(R.id.gvInvoiceContent)
	/** 发票列表 */
	private CustomGridView gvInvoiceContent;

	/**
	 * Shown while a coupon is wanted and hidden when "no coupon" is chosen, separately from
	 * llInfoDetails, which the coupon row's click toggles.
	 */
	@ViewInject(R.id.llDiscountCouponDetails)
	/** 优惠券列表 */
	private LinearLayout llDiscountCouponDetails;

	@ViewInject(R.id.llInvoiceInfoDetails)
	/** 发票列表 */
	private LinearLayout llInvoiceInfoDetails;

	@ViewInject(R.id.llWantInvoice)
	/** 要发票列表 */
	private LinearLayout llWantInvoice;

	/** 公司名称布局 */
	@ViewInject(R.id.ll_company_name)
	private LinearLayout ll_company_name;

	/** 公司抬头 */
	@ViewInject(R.id.rbtn_company)
	private RadioButton rbtn_company;

	@ViewInject(R.id.llInfoDetails)
	/** 优惠券详情 */
	private LinearLayout llInfoDetails;

	/**
	 * The arrow buttons only change icon through setBtnArrowImg, pointing up while their panel or
	 * dialog is open and down when it is closed.
	 */
	@ViewInject(R.id.arrowInvoiceInfo)
	/** 发票 */
	private Button arrowInvoiceInfo;

	@ViewInject(R.id.arrowDiscountCoupon)
	/** 优惠券 */
	private Button arrowDiscountCoupon;

	@ViewInject(R.id.arrowProvinces)
	/** 省市区 */
	private Button arrowProvinces;

	/** 省 */
	private WheelView mViewProvince;
	/** 市 */
	private WheelView mViewCity;
	/** 区 */
	private WheelView mViewDistrict;

	/** 适配器 */
	private InvoiceContentGridAdapter mInvoiceContentAdapter;
	/**
	 * Created in initView with a null list and only attached to lvDiscountCoupon once the coupon
	 * task returns at least one coupon, so the submit path checks the list it returns for null.
	 */
	private DiscountCouponAdapter mDiscountCouponAdapter;
	/**
	 * Labels handed to the invoice-content grid, where tapping a cell calls changeState on the
	 * adapter for that position.
	 */
	private String[] invoiceContent = new String[] { "服装", "图书", "音像", "食品", "3C", "鞋品", "箱包", "日常用品", "家居用品", "家用电器" };
	/** 用户的订单列表 */
	private List<OrderEntity> goodsList = new ArrayList<OrderEntity>();

	/**
	 * These five fields are refilled by validateData on every submit press, and addOrder reads
	 * them right after.
	 */
	private String user_name;// 姓名
	private String user_provinces;// 省市区
	private String user_address;// 街道地址
	private String user_phone;// 手机号
	private String company_name;// 公司名称

	/**
	 * Stays null until a choice in the invoice radio group sets it; the type, mode and header
	 * groups then append to or swap parts of it.
	 */
	private String user_invoice;// 发票信息

	/**
	 * 1 means the buyer wants a coupon and 0 means not; only the coupon radio group changes it.
	 */
	private int couponState = 0;// 是否要优惠券
	/**
	 * Worked out on submit and later copied into the order entity passed to the payment screen.
	 */
	private Integer payPrice = 0;// 需要支付的总价格
	/**
	 * Emptied at the start of every submit, then filled from the checked coupon and passed on as
	 * the entity's goodsId.
	 */
	private String couponId = "";// 优惠券id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		// Injection has to follow setContentView so the annotated views can be found, and initView
		// relies on them being set.
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void initView() {
		// 设置状态栏颜色
		initSystemBarColor();
		initTitleBar();
		setHeadBtn();
		setHeadTitle("提交订单");

		// Prefills the form from the stored user; the name field is locked only when a stored name
		// exists, while the other fields stay editable.
		UserInfoEntity userEntity = InitApplication.mSpUtil.getUserEntity();
		if (StringUtils.isNotNull(userEntity.getName())) {
			edit_user_name.setText(userEntity.getName());
			edit_user_name.setEnabled(false);
		}
		// The stored area id fills the region text, and validateData accepts it as the region
		// unless the dialog replaces it.
		tvProvinces.setText(userEntity.getAreaId());
		edit_user_address.setText(userEntity.getAddress());
		edit_user_phone.setText(userEntity.getPhone());

		// Replaces the empty list with the serialized extra; its total sets the price and its item
		// keys form the joined id given to the payment screen.
		goodsList = (List<OrderEntity>) getIntent().getSerializableExtra("goodsList");
		mInvoiceContentAdapter = new InvoiceContentGridAdapter(this, invoiceContent);
		gvInvoiceContent.setAdapter(mInvoiceContentAdapter);
		mDiscountCouponAdapter = new DiscountCouponAdapter(this, null);
	}

	@Override
	@OnClick({ R.id.rlProvinces, R.id.llInvoiceInfo, R.id.llCompleteChoice, R.id.llDiscountCoupon, R.id.llUse, R.id.btn_submit_order })
	public void onClick(View v) {
		switch (v.getId()) {
		/** 选择省市区 */
		case R.id.rlProvinces:
			// The dialog writes the chosen province, city and district into tvProvinces when its
			// OK button is pressed.
			showRegionAndCityInfo(this, "请选择省市区", tvProvinces);
			break;
		// 发票详情
		case R.id.llInvoiceInfo:
			// Each toggle keeps panel visibility and arrow direction in step: visible goes with
			// the up arrow, gone with the down arrow.
			if (llInvoiceInfoDetails.getVisibility() == View.VISIBLE) {
				llInvoiceInfoDetails.setVisibility(View.GONE);
				this.setBtnArrowImg(arrowInvoiceInfo, R.drawable.arrow_down_gray);
			} else {
				llInvoiceInfoDetails.setVisibility(View.VISIBLE);
				this.setBtnArrowImg(arrowInvoiceInfo, R.drawable.arrow_up_gray);
			}

			break;
		// 优惠券详情
		case R.id.llDiscountCoupon:
			if (llInfoDetails.getVisibility() == View.VISIBLE) {
				llInfoDetails.setVisibility(View.GONE);
				this.setBtnArrowImg(arrowDiscountCoupon, R.drawable.arrow_down_gray);
			} else {
				llInfoDetails.setVisibility(View.VISIBLE);
				this.setBtnArrowImg(arrowDiscountCoupon, R.drawable.arrow_up_gray);
			}
			break;
		/** 提交订单 **/
		case R.id.btn_submit_order:
			// Example: goods totalling 300 with a checked coupon worth 50 give payPrice 250; if
			// coupons are wanted but none is checked, the break ends the case without sending
			// anything.
			if (validateData()) {
				// 判断优惠券id是否为空
				Integer couponMoney = 0;
				couponId = "";
				// If several coupons are checked, the last one in list order wins; with none
				// checked, or with "no coupon" chosen, couponMoney stays 0 and couponId empty.
				List<CouponEntity> couponList = mDiscountCouponAdapter.getList();
				if (couponState == 1 && couponList != null) {
					for (int i = 0; i < couponList.size(); i++) {
						if (couponList.get(i).isChecked()) {
							couponId = couponList.get(i).getPk();
							couponMoney = couponList.get(i).getMoney();
						}
					}
				}
				if (couponState == 1) {
					if (StringUtils.isEmpty(couponId)) {
						Toast(this, "请选择优惠券");
						break;
					}
				}
				Integer paySum = OtherUtil.getPayTotalPrice(goodsList);// 商品总金额
				payPrice = paySum - couponMoney;
				addOrder(this);
			}
			break;
		}
	}

	/** 提交订单信息 */
	public void addOrder(Context mContext) {
		// The progress bar stays up until refresh hides it when the task result arrives.
		this.showProgressBar(mContext, "");
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId", InitApplication.mSpUtil.getUserEntity().getPk());
		paramsMap.put("invoice", user_invoice);// 发票信息
		// Region and street are joined with no separator, for example "Province City District"
		// directly followed by the street text.
		paramsMap.put("address", user_provinces + user_address);// 地址
		paramsMap.put("receiverName", user_name);// 收货人姓名
		paramsMap.put("receiverPhone", user_phone);// 收货人电话
		// The coupon id and pay price are not sent here; refresh adds them to the returned order
		// before opening the payment screen.
		paramsMap.put("orderitem", goodsList);// 订单项列表
		Task mTask = new Task(TaskType.TS_AddOrder, paramsMap);
		MainService.newTask(mTask);
	}

	/** 根据用户id获取用户优惠券 */
	public void getCoupon(Context mContext) {
		// The result comes back through refresh as TS_GetCoupon.
		this.showProgressBar(mContext, "");
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId", InitApplication.mSpUtil.getUserEntity().getPk());
		paramsMap.put("type", 0);// 类型
		Task mTask = new Task(TaskType.TS_GetCoupon, paramsMap);
		MainService.newTask(mTask);
	}

	/** 设置按钮右侧的箭头图标, 参数为需要设置的资源文件 */
	public void setBtnArrowImg(Button btn, int icon) {
		// setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
		// size first, otherwise the icon would have no size.
		Drawable img = this.getResources().getDrawable(icon);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		btn.setCompoundDrawables(null, null, img, null);
	}

	@Override
	public void refresh(Object... param) {
		// param[0] holds the task type and param[1] the result entity; the progress bar is hidden
		// before either is read, so every result ends the wait.
		this.hideProgressBar();
		int type = (Integer) param[0];
		switch (type) {
		// 获取优惠券的结果
		case TaskType.TS_GetCoupon:
			// The global network flag is checked before the result is cast; when it is false only
			// a network toast appears.
			if (ConstantsUtil.NetworkStatus) {
				@SuppressWarnings("unchecked")
				DatalistResultEntity resultEntityCouponList = (DatalistResultEntity) param[1];
				// A result of 0 shows the server's message and 1 means success; any other value
				// changes nothing on screen.
				if (resultEntityCouponList.getResult() == 0) {
					this.Toast(getApplicationContext(), resultEntityCouponList.getResultInfo());
				} else if (resultEntityCouponList.getResult() == 1) {
					List<CouponEntity> couponList = (ArrayList<CouponEntity>) resultEntityCouponList.getDataList();
					// With no coupons a toast appears and the adapter is left unattached, so
					// nothing can be checked and a submit that wants a coupon stops at the "choose
					// a coupon" toast.
					if (couponList == null || couponList.size() < 1) {
						this.Toast(this, "暂无优惠券");
						break;
					}
					mDiscountCouponAdapter.setList(couponList);
					lvDiscountCoupon.setAdapter(mDiscountCouponAdapter);
				}
			} else {
				this.Toast(getApplicationContext(), R.string.app_network);
			}

			break;
		// 提交订单的返回结果
		case TaskType.TS_AddOrder:
			if (ConstantsUtil.NetworkStatus) {
				OneResultEntity resultEntity = (OneResultEntity) param[1];
				if (resultEntity.getResult() == 0) {
					this.Toast(getApplicationContext(), resultEntity.getResultInfo());
				} else if (resultEntity.getResult() == 1) {
					// The returned order carries the pay price, the coupon id in goodsId and the
					// joined item keys in name; keys 12, 15 and 20 give "12_15_20".
					OrderEntity entity = (OrderEntity) resultEntity.getEntity();
					entity.setSumPrice(payPrice);// 付款总额
					entity.setGoodsId(couponId);// 优惠券id
					String orderId = "";
					for (int i = 0; i < goodsList.size(); i++) {
						if (i == 0) {
							orderId += goodsList.get(i).getPk();
						} else {
							orderId = orderId + "_" + goodsList.get(i).getPk();
						}
					}
					entity.setName(orderId);// 订单项id
					Intent intent = new Intent();
					intent.setClass(this, OrderPayActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("order", entity);
					intent.putExtras(mBundle);
					// Request code 0; onActivityResult closes this screen when payment reports
					// RESULT_OK.
					startActivityForResult(intent, 0);
				}
			} else {
				this.Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		}
	}

	@Override
	protected boolean validateData() {
		user_name = edit_user_name.getText().toString();
		user_provinces = tvProvinces.getText().toString();
		user_address = edit_user_address.getText().toString();
		user_address = edit_user_address.getText().toString();
		user_phone = edit_user_phone.getText().toString();
		// The name an earlier run added to the invoice text comes off before this run adds it.
		if (!TextUtils.isEmpty(company_name)) user_invoice = user_invoice.replace("," + company_name, "");
		company_name = edit_company_name.getText().toString();

		boolean flag = true;
		if (TextUtils.isEmpty(user_name)) {
			this.Toast(getApplicationContext(), "请输入姓名");
			flag = false;
		} else if (TextUtils.isEmpty(user_provinces)) {
			this.Toast(getApplicationContext(), "请选择省市区");
			flag = false;
		} else if (TextUtils.isEmpty(user_address)) {
			this.Toast(getApplicationContext(), "请输入街道地址");
			flag = false;
		} else if (!StringUtils.isMobileNO(user_phone)) {
			this.Toast(getApplicationContext(), "请输入正确的手机号");
			flag = false;
		}

		// Example: with the company header and name "ABC", "要开票,普通票,纸质票,公司" becomes
		// "要开票,普通票,纸质票,公司,ABC", and the line above removes ",ABC" again before the next press adds
		// it back.
		if (rbtn_company.isChecked()) {
			if (TextUtils.isEmpty(company_name)) {
				this.Toast(getApplicationContext(), "请输入正确公司名称");
				flag = false;
			} else {
				user_invoice = user_invoice + "," + company_name;
			}
		}
		return flag;
	}

	@OnItemClick({ R.id.gvInvoiceContent })
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Only the grid's selection state changes; this method writes nothing into user_invoice.
		mInvoiceContentAdapter.changeState(position);
	}
	
	@OnRadioGroupCheckedChange({ R.id.invoiceRadioGroup, R.id.invoiceType, R.id.invoiceMode, R.id.invoiceTitle, R.id.couponRadioGroup })
	public void onCheckedChanged(RadioGroup v, int checkedId) {
		// The invoice text is rebuilt in click order: choosing want or no invoice resets it, and
		// every other group appends a comma and its label in place of its earlier one, e.g. 要开票
		// then normal, paper, person gives "要开票,普通票,纸质票,个人".
		switch (v.getId()) {
		/** 发票信息 */
		case R.id.invoiceRadioGroup:
			switch (checkedId) {
			/** 要发票 */
			case R.id.rbtn_wantInvoice:
				llWantInvoice.setVisibility(View.VISIBLE);
				// Choosing to want an invoice starts the text over, so labels from earlier choices
				// are dropped.
				tvInvoice.setText("要开票");
				user_invoice = "要开票";
				break;
			/** 不要发票 */
			case R.id.rbtn_noInvoice:
				llWantInvoice.setVisibility(View.GONE);
				this.setBtnArrowImg(arrowInvoiceInfo, R.drawable.arrow_down_gray);
				tvInvoice.setText("不开票");
				// The choices under "want invoice" go with it, so none of them is checked or asked for.
				// Clearing reports the checked choice once more, so the text is reset after.
				((RadioGroup) findViewById(R.id.invoiceType)).clearCheck();
				((RadioGroup) findViewById(R.id.invoiceMode)).clearCheck();
				((RadioGroup) findViewById(R.id.invoiceTitle)).clearCheck();
				user_invoice = "不开票";
				if (llInvoiceInfoDetails.getVisibility() == View.VISIBLE) {
					llInvoiceInfoDetails.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			break;
		/** 发票类型 */
		case R.id.invoiceType:
			switch (checkedId) {
			/** 普通发票 */
			case R.id.rbtn_normalInvoice:
				// Removing the other label before appending keeps a single type; switching from
				// normal to VAT turns "要开票,普通票" into "要开票,增值票".
				user_invoice = user_invoice.replace(",增值票", "") + ",普通票";
				break;
			/** 增值税发票 */
			case R.id.rbtn_addValueTaxInvoice:
				user_invoice = user_invoice.replace(",普通票", "") + ",增值票";
				break;
			default:
				break;
			}
			break;
		/** 发票模式 */
		case R.id.invoiceMode:
			switch (checkedId) {
			/** 纸质发票 */
			case R.id.rbtn_paperInvoice:
				user_invoice = user_invoice.replace(",电子票", "") + ",纸质票";
				break;
			/** 电子发票 */
			case R.id.rbtn_electronInvoice:
				user_invoice = user_invoice.replace(",纸质票", "") + ",电子票";
				break;
			default:
				break;
			}
			break;
		/** 发票抬头 */
		case R.id.invoiceTitle:
			switch (checkedId) {
			/** 个人发票 */
			case R.id.rbtn_person:
				ll_company_name.setVisibility(View.GONE);
				// The company-name row is shown only for the company header, and validateData
				// checks that name only while rbtn_company is checked.
				user_invoice = user_invoice.replace(",公司", "") + ",个人";
				break;
			/** 公司抬头 */
			case R.id.rbtn_company:
				ll_company_name.setVisibility(View.VISIBLE);
				user_invoice = user_invoice.replace(",个人", "") + ",公司";
				break;
			default:
				break;
			}
			break;
		/** 优惠券 */
		case R.id.couponRadioGroup:
			switch (checkedId) {
			/** 不要优惠券 */
			case R.id.rbtn_noCoupon:
				// Turning coupons off hides both coupon panels; couponId is left as it is until
				// the next submit resets it.
				couponState = 0;
				tvDiscountCoupon.setText("不使用");
				llDiscountCouponDetails.setVisibility(View.GONE);
				this.setBtnArrowImg(arrowDiscountCoupon, R.drawable.arrow_down_gray);
				if (llInfoDetails.getVisibility() == View.VISIBLE) {
					llInfoDetails.setVisibility(View.GONE);
				}
				break;
			/** 要优惠券 */
			case R.id.rbtn_wantCoupon:
				couponState = 1;
				tvDiscountCoupon.setText("要使用");
				llDiscountCouponDetails.setVisibility(View.VISIBLE);
				// Each new choice of "want coupon" sends another coupon request.
				getCoupon(this);
				break;
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code is handled the same way: only RESULT_OK is passed back, and it closes
		// this screen.
		if (resultCode == RESULT_OK) {
			this.setResult(RESULT_OK);
			this.finish();
		}
	}

	/***********************************************************************************************************************/
	/** 设置省市对话框 **/
	public void showRegionAndCityInfo(Activity mContext, String dialogTitle, final TextView tv) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog_city_set, null);
		view.setMinimumWidth(mContext.getWindowManager().getDefaultDisplay().getWidth());
		mViewProvince = (WheelView) view.findViewById(R.id.view_province);
		mViewCity = (WheelView) view.findViewById(R.id.view_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.view_district);
		final Dialog provinceDialog = new Dialog(mContext, R.style.AlertDialogStyle);
		provinceDialog.show();
		provinceDialog.setContentView(view);
		Window window = provinceDialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialog_anim_style); // 添加动画
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		Button alertCancel_btn = (Button) view.findViewById(R.id.alertCancel_btn);
		Button alertOk_btn = (Button) view.findViewById(R.id.alertOk_btn);
		dialog_title.setText(dialogTitle);

		// The wheels are filled before the listeners are added, so nothing the initial fill
		// reports reaches onChanged.
		setUpData();
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		/** 设置为展开效果 **/
		this.setBtnArrowImg(arrowProvinces, R.drawable.arrow_up_gray);
		alertOk_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				provinceDialog.dismiss();
				tv.setText(PublicTimeSet.mCurrentProvinceName + " " + PublicTimeSet.mCurrentCityName + " " + PublicTimeSet.mCurrentDistrictName);
				/** 设置为收起效果 **/
				SubmitOrderActivity.this.setBtnArrowImg(SubmitOrderActivity.this.arrowProvinces, R.drawable.arrow_down_gray);
			}
		});

		alertCancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				provinceDialog.dismiss();
				/** 设置为收起效果 **/
				SubmitOrderActivity.this.setBtnArrowImg(SubmitOrderActivity.this.arrowProvinces, R.drawable.arrow_down_gray);
			}
		});
		/** 监听该对话框取消，来设置为收起效果 ***/
		provinceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				/** 设置为收起效果 **/
				SubmitOrderActivity.this.setBtnArrowImg(SubmitOrderActivity.this.arrowProvinces, R.drawable.arrow_down_gray);
			}
		});
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change rebuilds the city and district wheels, a city change rebuilds only the
		// district wheel, and a district change only updates the stored name and zip code.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			updateDistrict(newValue);
		}
	}

	private void setUpData() {
		// The province data is read from the asset into PublicTimeSet's static arrays and maps
		// each time the dialog opens.
		PublicTimeSet.initProvinceDatas(this, "province_data.xml");
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, PublicTimeSet.mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);

		updateCities();
		updateAreas();
	}

	private void updateCities() {
		// Example: province wheel at index 2 takes mProvinceDatas[2] as the current province and
		// loads its cities, resets the city wheel to its first entry and presets the district to
		// that city's first district.
		int pCurrent = mViewProvince.getCurrentItem();
		PublicTimeSet.mCurrentProvinceName = PublicTimeSet.mProvinceDatas[pCurrent];
		String[] cities = PublicTimeSet.mCitiesDatasMap.get(PublicTimeSet.mCurrentProvinceName);
		if (cities == null) {
			cities = new String[] { "" };
		}

		/** 重置新的默认区 */
		PublicTimeSet.mCurrentDistrictName = PublicTimeSet.mDistrictDatasMap.get(cities[0])[0];

		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// 设置当前项的位置
		mViewCity.setCurrentItem(0);

		updateAreas();
	}

	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		// The city name is taken from the current province's city array at the wheel's index, so
		// mCurrentProvinceName has to be set first, as updateCities does.
		PublicTimeSet.mCurrentCityName = PublicTimeSet.mCitiesDatasMap.get(PublicTimeSet.mCurrentProvinceName)[pCurrent];
		String[] areas = PublicTimeSet.mDistrictDatasMap.get(PublicTimeSet.mCurrentCityName);

		if (areas == null) {
			// A city with no district list gets a single empty entry, so the wheel and
			// mCurrentDistrictName hold an empty string.
			areas = new String[] { "" };
		}

		/** 重置新的默认区 */
		PublicTimeSet.mCurrentDistrictName = areas[0];

		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
	}

	/*** 切换区及对应的邮编 */
	private void updateDistrict(int newValue) {
		PublicTimeSet.mCurrentDistrictName = PublicTimeSet.mDistrictDatasMap.get(PublicTimeSet.mCurrentCityName)[newValue];
		// The zip code is looked up by city name rather than district, so every district of a city
		// shares one value.
		PublicTimeSet.mCurrentZipCode = PublicTimeSet.mZipcodeDatasMap.get(PublicTimeSet.mCurrentCityName);
	}

}
