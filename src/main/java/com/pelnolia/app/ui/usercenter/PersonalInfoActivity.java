/*
 * Shows the stored user profile for editing and sends the edited profile to the server. initView
 * fills the views from the cached user entity. The gender dialog, date wheel, job popup and region
 * wheels write their choices back into those views and into the sex, job and profession fields. On
 * save, validateData copies the view texts into the string fields, and updateUser sends them as a
 * TS_UpdateUser task through MainService. Task replies arrive in refresh, which stores the
 * returned entity and closes the screen. The region wheels share their current province, city and
 * district through static fields of PublicTimeSet, which onChanged keeps in step.
 */
package com.pelnolia.app.ui.usercenter;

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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.JobEntity;
import com.pelnolia.app.entity.OneResultEntity;
import com.pelnolia.app.entity.UserInfoEntity;
import com.pelnolia.app.logic.MainService;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.common.CommonInputActivity;
import com.pelnolia.app.ui.common.entity.CommonInputModel;
import com.pelnolia.app.ui.common.entity.CommonListModel;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.PublicTimeSet;
import com.pelnolia.app.utils.StringUtils;
import com.pelnolia.app.wheelview.ScreenInfo;
import com.pelnolia.app.wheelview.WheelMain;
import com.pelnolia.app.wheelview.city.ArrayWheelAdapter;
import com.pelnolia.app.wheelview.city.OnWheelChangedListener;
import com.pelnolia.app.wheelview.city.WheelView;
import com.pelnolia.app.widget.CustomPopupWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 个人资料
 */
public class PersonalInfoActivity extends BaseActivity implements OnWheelChangedListener {

	/**
	 * These views are filled by ViewUtils.inject in onCreate and stay null until that call.
	 */
	@ViewInject(R.id.etUserName)
	private EditText etUserName;
	@ViewInject(R.id.etUserPhone)
	private EditText etUserPhone;
	@ViewInject(R.id.etUserStreet)
	private EditText etUserStreet;
	@ViewInject(R.id.llJob)
	private LinearLayout llJob;

	@ViewInject(R.id.arrowGender)
	private Button arrowGender;
	@ViewInject(R.id.arrowNativePlace)
	private Button arrowNativePlace;
	@ViewInject(R.id.arrowBirthday)
	private Button arrowBirthday;
	@ViewInject(R.id.arrowProvinces)
	private Button arrowProvinces;
	@ViewInject(R.id.tvGender)
	private TextView tvGender;
	@ViewInject(R.id.tvNativePlace)
	private TextView tvNativePlace;
	@ViewInject(R.id.tvBirthday)
	private TextView tvBirthday;
	@ViewInject(R.id.tvProvinces)
	private TextView tvProvinces;
	@ViewInject(R.id.tvJob)
	private TextView tvJob;

	/**
	 * While this is 0, onClick opens CommonInputActivity and onActivityResult reads a
	 * CommonInputModel; any other value makes onActivityResult read a CommonListModel. Every case
	 * in onClick sets it to 1.
	 */
	private int valueType = 0;
	/**
	 * Model sent to CommonInputActivity and read back from its result, both under the key
	 * "CONST_INPNUT".
	 */
	private CommonInputModel commInput;

	/**
	 * Snapshot of the form filled by validateData and read by updateUser, so updateUser depends on
	 * validateData running first.
	 */
	private String name;
	private String Gender;
	private String nativePlace;
	private String birthday;
	private String provinces;
	private String street;
	private String phone;
	/**
	 * job holds the pk of the chosen profession that is sent to the server, while profession holds
	 * its display name for tvJob and for the stored entity.
	 */
	private String job;
	/**
	 * Set to "0" when the woman option is picked and to "1" for the man option; initView and
	 * showDialog treat any value other than "0" as man.
	 */
	private String sex;
	private String profession;

	private UserInfoEntity userInfo;

	private CommonListModel selectModel = new CommonListModel();

	/**
	 * Wheels of the most recently opened region dialog; onChanged tells them apart by reference,
	 * so each new dialog replaces them.
	 */
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;

	/**
	 * Request codes 1 to 4 that onActivityResult uses to pick the field to update.
	 */
	private final static int resultName = 1;
	private final static int resultStreet = resultName + 1;
	private final static int resultPhone = resultName + 2;
	private final static int resultJob = resultName + 3;

	/**
	 * Cache of job choices; an empty list makes a job click fetch from the server first.
	 */
	private List<JobEntity> jobList = new ArrayList<JobEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject so the annotated ids resolve, and
		// initView needs the injected views.
		setContentView(R.layout.activity_personal_info);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void initView() {
		initSystemBarColor();
		initTitleBar();
		setHeadBtn();
		setHeadTitle("个人资料");

		// Prefills every field from the cached user entity; the area text shows the stored areaId
		// value as it is.
		userInfo = InitApplication.mSpUtil.getUserEntity();
		etUserName.setText(userInfo.getName());
		sex = userInfo.getSex();
		// "0" shows 女 and any other value shows 男, matching the codes the gender dialog writes.
		if (sex.equals("0")) {
			tvGender.setText("女");
		} else {
			tvGender.setText("男");
		}
		tvNativePlace.setText(userInfo.getOrigin());
		tvBirthday.setText(userInfo.getBirthday());
		tvProvinces.setText(userInfo.getAreaId());
		etUserStreet.setText(userInfo.getAddress());
		etUserPhone.setText(userInfo.getPhone());
		// Keeps the stored pk so that saving without reopening the job popup still sends the
		// current profession.
		job = userInfo.getProfession();
		profession = userInfo.getProfessionValue();
		tvJob.setText(profession);

		// Places the cursor after the prefilled name.
		etUserName.setSelection(etUserName.getText().length());
	}

	@OnClick({ R.id.etUserName, R.id.llGender, R.id.llNativePlace, R.id.llBirthday, R.id.llAddress, R.id.etUserStreet,
			R.id.etUserPhone, R.id.llJob, R.id.btn_save })
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		int requestCode = 0;
		// Each handled id sets valueType to 1, so those clicks are served by focus changes,
		// dialogs or the save request, not by the input screen.
		switch (v.getId()) {
		case R.id.etUserName:
			valueType = 1;
			etUserName.requestFocus();
			etUserName.setSelection(etUserName.getText().length());
			break;
		case R.id.llGender:
			valueType = 1;
			showDialog(this, tvGender);
			break;
		case R.id.llNativePlace:
			valueType = 1;
			showRegionAndCityInfo(this, "选择籍贯", arrowNativePlace, tvNativePlace, false);
			break;
		case R.id.llBirthday:
			valueType = 1;
			showDateTimePicker(this, "请选择出生年月", tvBirthday);
			break;
		case R.id.llAddress:
			valueType = 1;
			showRegionAndCityInfo(this, "选择省市区", arrowProvinces, tvProvinces, true);
			break;
		case R.id.etUserStreet:
			valueType = 1;
			etUserStreet.requestFocus();
			etUserStreet.setSelection(etUserStreet.getText().length());
			break;
		case R.id.etUserPhone:
			valueType = 1;
			etUserPhone.requestFocus();
			etUserPhone.setSelection(etUserPhone.getText().length());
			break;
		case R.id.llJob:
			valueType = 1;
			// Fetches the list on the first click; refresh then opens the popup when TS_GetJob
			// returns, and later clicks reuse the cached list.
			if (jobList == null || jobList.size() < 1) {
				getJob(this);
			} else {
				getPopMenu();
			}
			break;
		case R.id.btn_save:
			valueType = 1;
			// validateData also copies the view texts into the fields updateUser sends, so it must
			// run before the request.
			if (validateData()) {
				updateUser(this);
			}
			break;
		}
		// Opens CommonInputActivity with requestCode 0 only when valueType is still 0 here.
		switch (valueType) {
		case 0:
			bundle.putSerializable("CONST_INPNUT", commInput);
			openActivity(CommonInputActivity.class, bundle, requestCode);
			break;
		case 1:
			break;
		}
	}

	/**
	 * 提示按钮图标
	 * 
	 * @param btn
	 *            按钮
	 * @param icon
	 *            图标
	 * @return void
	 */
	public void setBtnArrowImg(Button btn, int icon) {
		Drawable img = getResources().getDrawable(icon);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size first.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		btn.setCompoundDrawables(null, null, img, null);
	}

	/**
	 * <p>
	 * paramsMap 用来传送参数
	 * <p>
	 * updateUser方式调用方法1： 1、创建Task对象，构架函数是Task(int taskType, Map params) <br>
	 * 2、调用MainService.newTask(Task mTask) 参数：mTask 返回：无
	 */

	public void updateUser(Context mContext) {
		// The progress bar stays up until refresh hides it when the task reply arrives.
		showProgressBar(mContext, "正在修改个人信息...");
		// Replaces the inherited paramsMap on each call, so no values from an earlier task are
		// carried over.
		paramsMap = new HashMap<String, Object>();
		// The user id is read again from the stored entity rather than from the userInfo snapshot
		// taken in initView.
		paramsMap.put("userId", InitApplication.mSpUtil.getUserEntity().getPk());
		paramsMap.put("name", name);
		paramsMap.put("sex", sex);
		paramsMap.put("origin", nativePlace);
		paramsMap.put("birthday", birthday);
		paramsMap.put("areaId", provinces);
		paramsMap.put("address", street);
		paramsMap.put("phone", phone);
		paramsMap.put("profession", job);
		// The reply comes back through refresh under TS_UpdateUser.
		Task mTask = new Task(TaskType.TS_UpdateUser, paramsMap);
		MainService.newTask(mTask);

	}

	/**
	 * <p>
	 * paramsMap 用来传送参数
	 * <p>
	 * getJob方式调用方法： <br>
	 * 1、创建Task对象，构架函数是Task(int taskType, Map params) <br>
	 * 2、调用MainService.newTask(Task mTask) 参数：mTask 返回：无
	 */
	public void getJob(Context mContext) {
		showProgressBar(mContext, "");
		// The job list request carries no parameters.
		paramsMap = new HashMap<String, Object>();
		Task mTask = new Task(TaskType.TS_GetJob, paramsMap);
		MainService.newTask(mTask);
	}

	@Override
	public void refresh(Object... param) {
		// Hidden for every reply type before it is handled.
		hideProgressBar();
		// param[0] is the task type and param[1] the result entity cast per type below.
		int type = (Integer) param[0];
		switch (type) {
		case TaskType.TS_UpdateUser:
			// When the global network flag is false, only the network message is shown and
			// param[1] is not read.
			if (ConstantsUtil.NetworkStatus) {
				OneResultEntity resultEntity = (OneResultEntity) param[1];
				// Result 0 shows the server message and keeps the screen open; result 1 saves and
				// closes; any other value does nothing beyond hiding the progress bar.
				if (resultEntity.getResult() == 0) {
					Toast(getApplicationContext(), resultEntity.getResultInfo());
				} else if (resultEntity.getResult() == 1) {
					UserInfoEntity userEntity = (UserInfoEntity) resultEntity.getEntity();
					// The display name is put back on the returned entity so the next initView can
					// show it in tvJob.
					userEntity.setProfessionValue(profession);
					InitApplication.mSpUtil.setUserEntity(userEntity);
					Toast(getApplicationContext(), resultEntity.getResultInfo());
					finish();
				}
			} else {
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		case TaskType.TS_GetJob:
			if (ConstantsUtil.NetworkStatus) {
				DatalistResultEntity resultEntityJobList = (DatalistResultEntity) param[1];
				if (resultEntityJobList.getResult() == 0) {
					Toast(getApplicationContext(), resultEntityJobList.getResultInfo());
				} else if (resultEntityJobList.getResult() == 1) {
					// Replacing the cache means later job clicks open the popup without a request.
					jobList = (ArrayList) (resultEntityJobList.getDataList());
					getPopMenu();
				}
			} else {
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		}
	}

	/**
	 * Lists jobList in a popup anchored under llJob; a tap updates profession, tvJob and job
	 * together, then dismisses the popup.
	 */
	private void getPopMenu() {
		final CustomPopupWindow popupWindow = new CustomPopupWindow(this);
		popupWindow.dataPopupWindow(jobList);
		popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes jobList directly, so the list must not be replaced while the
				// popup is open.
				profession = jobList.get(position).getName();
				tvJob.setText(profession);
				job = jobList.get(position).getPk();
				popupWindow.dismiss();
			}
		});
		popupWindow.showPopupWindow(llJob);
	}

	@Override
	protected boolean validateData() {
		// Checks run in field order and only the first failing one shows a toast.
		boolean flag = true;
		name = etUserName.getText().toString();
		Gender = tvGender.getText().toString();
		nativePlace = tvNativePlace.getText().toString();
		birthday = tvBirthday.getText().toString();
		provinces = tvProvinces.getText().toString();
		street = etUserStreet.getText().toString();
		phone = etUserPhone.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast(getApplicationContext(), "姓名不能为空");
			flag = false;
		} else if (TextUtils.isEmpty(Gender)) {
			Toast(getApplicationContext(), "请选择性别");
			flag = false;
		} else if (TextUtils.isEmpty(nativePlace)) {
			Toast(getApplicationContext(), "请选择籍贯");
			flag = false;
		} else if (TextUtils.isEmpty(birthday)) {
			Toast(getApplicationContext(), "请选择出生年月");
			flag = false;
		} else if (TextUtils.isEmpty(provinces)) {
			Toast(getApplicationContext(), "请选择省市区");
			flag = false;
		} else if (TextUtils.isEmpty(street)) {
			Toast(getApplicationContext(), "请输入街道地址");
			flag = false;
		} else if (!StringUtils.isMobileNO(phone)) {
			Toast(getApplicationContext(), "请输入正确的手机号");
			flag = false;
		} else if (TextUtils.isEmpty(job)) {
			Toast(getApplicationContext(), "请选择职业");
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave every field unchanged.
		if (resultCode == RESULT_OK) {
			// valueType decides which model type the extra is cast to, and requestCode decides
			// which view receives the value.
			if (valueType == 0) {
				commInput = (CommonInputModel) data.getSerializableExtra("CONST_INPNUT");
				switch (requestCode) {
				case resultName:
					etUserName.setText(commInput.getInputs());
					break;
				case resultStreet:
					etUserStreet.setText(commInput.getInputs());
					break;
				case resultPhone:
					etUserPhone.setText(commInput.getInputs());
					break;
				}
			} else {
				selectModel = (CommonListModel) data.getSerializableExtra("CONST_INPNUT");
				switch (requestCode) {
				case resultJob:
					tvJob.setText(selectModel.getCurSelectModel().getDisplayName());
					break;
				}
			}
		}
	}

	/**
	 * Bottom dialog with two radio options that writes the choice into tv and the sex field.
	 */
	public void showDialog(Activity mContext, final TextView tv) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sex_select, null);
		// Setting the minimum width to the display width makes the dialog span the screen.
		view.setMinimumWidth(mContext.getWindowManager().getDefaultDisplay().getWidth());
		final Dialog dialog = new Dialog(mContext, R.style.AlertDialogStyle);
		dialog.show();
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim_style);
		RadioGroup sexRadioGroup = (RadioGroup) view.findViewById(R.id.sexRadioGroup);
		LinearLayout llOK = (LinearLayout) view.findViewById(R.id.llOK);
		// The arrow points up while the dialog is open; both the OK and cancel paths turn it back
		// down.
		setBtnArrowImg(arrowGender, R.drawable.arrow_up_gray);
		// The preselection is made before the listener is attached, so it does not rewrite sex or
		// tv.
		if (sex.equals("0")) {
			sexRadioGroup.check(R.id.rbtn_woman);
		} else {
			sexRadioGroup.check(R.id.rbtn_man);
		}

		// 监听RadioGroup中的RadioButton的变化
		sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// sex and tv change as soon as an option is checked, so closing by cancel keeps
				// the new choice; OK only dismisses.
				switch (checkedId) {
				case R.id.rbtn_woman:
					tv.setText("女");
					sex = "0";
					break;
				case R.id.rbtn_man:
					tv.setText("男");
					sex = "1";
					break;
				}
			}
		});
		llOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setBtnArrowImg(arrowGender, R.drawable.arrow_down_gray);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				setBtnArrowImg(arrowGender, R.drawable.arrow_down_gray);
			}
		});
	}

	/**
	 * Date wheel dialog starting at today that writes an accepted date into tv as year, month and
	 * day.
	 */
	public void showDateTimePicker(Activity mContext, String dialogTitle, final TextView tv) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.custom_dialog_time, null);
		view.setMinimumWidth(mContext.getWindowManager().getDefaultDisplay().getWidth());
		ScreenInfo screenInfo = new ScreenInfo(mContext);
		final WheelMain wheelMain = new WheelMain(view);
		// WheelMain is given the screen height taken from ScreenInfo.
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed to setTimeShort as it is.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		wheelMain.setTimeShort(year, month, day);
		final Dialog dialog = new Dialog(mContext, R.style.AlertDialogStyle);
		dialog.show();
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim_style);
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		Button alertCancel_btn = (Button) view.findViewById(R.id.alertCancel_btn);
		Button alertOk_btn = (Button) view.findViewById(R.id.alertOk_btn);
		dialog_title.setText(dialogTitle);
		setBtnArrowImg(arrowBirthday, R.drawable.arrow_up_gray);

		alertOk_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the date is checked, so a rejected date needs a new
				// click.
				dialog.dismiss();
				setBtnArrowImg(arrowBirthday, R.drawable.arrow_down_gray);
				// Builds a yyyy-MM-dd string for comparison, for example year 1990, month 3, day 7
				// gives "1990-03-07".
				String pickedDate = new StringBuilder()
						.append(String.format("%04d", wheelMain.getYear())).append("-")
						.append(String.format("%02d", wheelMain.getMonth())).append("-")
						.append(String.format("%02d", wheelMain.getDay())).toString();

				// Compares today with the picked date; only a positive result updates tv, any
				// other shows a toast.
				int flag = StringUtils.dateCompare(StringUtils.dateFormatterToDay, StringUtils.getCurrentDateTimeDay(),
						pickedDate);
				if (flag > 0) {
					// The shown form, for example "1990年03月07日", is the text validateData later
					// sends as birthday.
					String birthdayDate = new StringBuilder()
							.append(String.format("%04d", wheelMain.getYear())).append("年")
							.append(String.format("%02d", wheelMain.getMonth())).append("月")
							.append(String.format("%02d", wheelMain.getDay())).append("日").toString();
					tv.setText(birthdayDate);
				} else {
					Toast(getApplicationContext(), "请选择今日之前的日期");
				}

			}
		});
		alertCancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setBtnArrowImg(arrowBirthday, R.drawable.arrow_down_gray);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				setBtnArrowImg(arrowBirthday, R.drawable.arrow_down_gray);
			}
		});
	}

	/**
	 * With flag true it shows three wheels fed from province_data.xml; with flag false it shows
	 * province and city only, fed from nativeplace.xml.
	 */
	public void showRegionAndCityInfo(Activity mContext, String dialogTitle, final Button btn, final TextView tv,
			final boolean flag) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog_city_user, null);
		view.setMinimumWidth(mContext.getWindowManager().getDefaultDisplay().getWidth());
		mViewProvince = (WheelView) view.findViewById(R.id.view_province);
		mViewCity = (WheelView) view.findViewById(R.id.view_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.view_district);
		// The district wheel is hidden for the native place choice, but it is still wired and
		// updated.
		if (flag == false) {
			mViewDistrict.setVisibility(View.GONE);
		}
		final Dialog dialog = new Dialog(mContext, R.style.AlertDialogStyle);
		dialog.show();
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim_style);
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		Button alertCancel_btn = (Button) view.findViewById(R.id.alertCancel_btn);
		Button alertOk_btn = (Button) view.findViewById(R.id.alertOk_btn);
		dialog_title.setText(dialogTitle);

		// Loads the data and fills the wheels before the change listeners are attached, so this
		// first fill is done directly.
		setUpData(flag);
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewDistrict.addChangingListener(this);
		setBtnArrowImg(btn, R.drawable.arrow_up_gray);

		alertOk_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (flag == false) {
					// The text joins the current names in PublicTimeSet with spaces, for example
					// province A and city B give "A B", and a district C adds " C".
					tv.setText(PublicTimeSet.mCurrentProvinceName + " " + PublicTimeSet.mCurrentCityName);
				} else {
					tv.setText(PublicTimeSet.mCurrentProvinceName + " " + PublicTimeSet.mCurrentCityName + " "
							+ PublicTimeSet.mCurrentDistrictName);
				}
				setBtnArrowImg(btn, R.drawable.arrow_down_gray);
			}
		});

		alertCancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setBtnArrowImg(btn, R.drawable.arrow_down_gray);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				setBtnArrowImg(btn, R.drawable.arrow_down_gray);
			}
		});
	}

	/**
	 * 滚轮改变侦听器
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change refreshes cities, which in turn refreshes districts; a city change
		// refreshes districts only.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			updateDistrict(newValue);
		}
	}

	/**
	 * 设置省市区数据
	 * 
	 * @param flag
	 *            true使用省市区数据，false使用籍贯（省市）数据
	 */
	private void setUpData(boolean flag) {
		// flag picks the asset file parsed into PublicTimeSet's static tables.
		String fileName = "province_data.xml";
		if (flag == false) {
			fileName = "nativeplace.xml";
		}
		// 解析省市区的XML数据
		PublicTimeSet.initProvinceDatas(this, fileName);
		// The province wheel shows PublicTimeSet.mProvinceDatas in its order.
		ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(this, PublicTimeSet.mProvinceDatas);
		mViewProvince.setViewAdapter(provinceAdapter);
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		// All three wheels show seven rows.
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// Fills the city and district wheels for the first province shown.
		updateCities();

	}

	/**
	 * 根据当前的省更新市WheelView的信息
	 */
	private void updateCities() {
		// The current province index is mapped to its name, and that name keys the city table.
		int pCurrent = mViewProvince.getCurrentItem();
		PublicTimeSet.mCurrentProvinceName = PublicTimeSet.mProvinceDatas[pCurrent];
		String[] cities = PublicTimeSet.mCitiesDatasMap.get(PublicTimeSet.mCurrentProvinceName);
		// A province with no cities gets one empty entry so the city wheel still has an item.
		if (cities == null) {
			cities = new String[] { "" };
		}
		// 根据当前城市获得该城市的区县列表
		PublicTimeSet.mCurrentDistrictName = PublicTimeSet.mDistrictDatasMap.get(cities[0])[0];

		// The city wheel is reset to item 0 so that updateAreas indexes inside the new city array.
		ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(this, cities);
		mViewCity.setViewAdapter(cityAdapter);
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		// The city name is read from the current province's city array at the wheel's current
		// index.
		PublicTimeSet.mCurrentCityName = PublicTimeSet.mCitiesDatasMap.get(PublicTimeSet.mCurrentProvinceName)[pCurrent];
		String[] areas = PublicTimeSet.mDistrictDatasMap.get(PublicTimeSet.mCurrentCityName);

		// A city with no districts gets one empty entry, which then becomes the current district
		// name.
		if (areas == null) {
			areas = new String[] { "" };
		}
		PublicTimeSet.mCurrentDistrictName = areas[0];

		ArrayWheelAdapter<String> areaAdapter = new ArrayWheelAdapter<String>(this, areas);
		mViewDistrict.setViewAdapter(areaAdapter);
		// The district wheel is reset to its first entry, matching the name set above.
		mViewDistrict.setCurrentItem(0);

	}

	/**
	 * 根据当前的区，更新区名和邮政编码信息
	 */
	private void updateDistrict(int newValue) {
		// newValue indexes the current city's district array; the zip code is looked up by city
		// name, not by district.
		PublicTimeSet.mCurrentDistrictName = PublicTimeSet.mDistrictDatasMap.get(PublicTimeSet.mCurrentCityName)[newValue];
		PublicTimeSet.mCurrentZipCode = PublicTimeSet.mZipcodeDatasMap.get(PublicTimeSet.mCurrentCityName);
	}

}
