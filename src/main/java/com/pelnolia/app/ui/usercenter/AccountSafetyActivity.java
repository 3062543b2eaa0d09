/*
 * Lets a signed-in user change the login password or the bound phone number, each in a fold-out
 * panel that needs an SMS code. A get-code button validates its panel, disables itself, starts
 * RegisterCodeTimerService, whose ticks reach mCodeHandler, and queues a send-code Task on
 * MainService; results come back through refresh by TaskType. The isPhone flag, set by the last
 * get-code button pressed, picks which button the countdown updates and which field an intercepted
 * code fills. An SMS receiver registered in initView posts six-digit codes to handler; onDestroy
 * stops the timer and unregisters the receiver.
 */
package com.pelnolia.app.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.ResultEntity;
import com.pelnolia.app.logic.MainService;
import com.pelnolia.app.logic.RegisterCodeTimer;
import com.pelnolia.app.logic.RegisterCodeTimerService;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.MD5Util;
import com.pelnolia.app.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描   述: 账户安全
 */
@SuppressWarnings("unused")
public class AccountSafetyActivity extends BaseActivity {
	@ViewInject(R.id.llModifyLoginPwdDetails)
	private LinearLayout llModifyLoginPwdDetails;
	@ViewInject(R.id.llModifyPhoneDetails)
	private LinearLayout llModifyPhoneDetails;
	@ViewInject(R.id.arrowLoginPwd)
	private Button arrowLoginPwd;
	@ViewInject(R.id.arrowModifyPhone)
	private Button arrowModifyPhone;
	//修改密码验证码
	@ViewInject(R.id.etVerifyCode)
	private EditText etVerifyCode;
	//修改密码
	@ViewInject(R.id.etOldPwd)
	private EditText etOldPwd;
	@ViewInject(R.id.etNewPwd)
	private EditText etNewPwd;
	@ViewInject(R.id.etAffirmNewPwd)
	private EditText etAffirmNewPwd;
	//修改手机号
	@ViewInject(R.id.etNewVerifyCode)
	private EditText etNewVerifyCode;
	//原手机号、新手机号
	@ViewInject(R.id.etOldPhone)
	private EditText etOldPhone;
	@ViewInject(R.id.etNewPhone)
	private EditText etNewPhone;
	@ViewInject(R.id.etAffirmNewPhone)
	private EditText etAffirmNewPhone;

	//发送验证码
	@ViewInject(R.id.btnGetVerifyCode)
	private Button btnGetVerifyCode;
	@ViewInject(R.id.btnGetNewVerifyCode)
	private Button btnGetNewVerifyCode;

	/**
	 * Input snapshots taken by the validation methods; updatePwd and updatePhone read these fields
	 * rather than the EditTexts, so a submit sends what was last validated.
	 */
	private String verifyCode;
	private String oldPwd;
	private String newPwd;
	private String affirmNewPwd;
	private String newVerifyCode;
	//修改手机号
	private String oldPhone;
	private String newPhone;
	private String affirmNewPhone;

	private ReceiverCmdMsg mReceiverCmdMsg;
	private Intent mIntent;
	//匹配验证码的数字
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	//是否正在获取新手机号的验证码
	private boolean isPhone = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_safety);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void initView() {
		initSystemBarColor();
		initTitleBar();
		setHeadBtn();
		setHeadTitle("账号安全");

		//获取验证码时间显示
		RegisterCodeTimerService.setHandler(mCodeHandler);
		mIntent = new Intent(AccountSafetyActivity.this, RegisterCodeTimerService.class);
		//接收验证码
		mReceiverCmdMsg = new ReceiverCmdMsg();
		// Registering in initView keeps the receiver live for the whole activity; the
		// unregisterReceiver call in onDestroy relies on this having run.
		mReceiverCmdMsg.registerAction("android.provider.Telephony.SMS_RECEIVED");

	}

	@SuppressLint("HandlerLeak")
	private Handler mCodeHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			// msg.obj carries the button label in both states; the button stays disabled while
			// ticks arrive, and only END_RUNNING enables it again.
			if (msg.what == RegisterCodeTimer.IN_RUNNING)//倒计时进行中
			{
				if(isPhone){
					btnGetNewVerifyCode.setText(msg.obj.toString());
				}else{
					btnGetVerifyCode.setText(msg.obj.toString());
				}
			}
			else if (msg.what == RegisterCodeTimer.END_RUNNING)
			{
				if(isPhone){
					btnGetNewVerifyCode.setEnabled(true);
					btnGetNewVerifyCode.setText(msg.obj.toString());
				}else{
					btnGetVerifyCode.setEnabled(true);
					btnGetVerifyCode.setText(msg.obj.toString());
				}
			}
		}
	} ;

	@Override
	@OnClick({R.id.rlModifyLoginPwd,R.id.btnGetVerifyCode,R.id.llFinishModifyPwd,R.id.rlModifyPhone,
			 R.id.btnGetNewVerifyCode,R.id.llFinishModifyPhone})
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rlModifyLoginPwd://修改密码
			// A visible panel collapses and shows the down arrow; a hidden one expands with the up
			// arrow.
			if(llModifyLoginPwdDetails.getVisibility()==View.VISIBLE){
				llModifyLoginPwdDetails.setVisibility(View.GONE);
				setBtnArrowImg(arrowLoginPwd, R.drawable.arrow_down_gray);
			}else{
				llModifyLoginPwdDetails.setVisibility(View.VISIBLE);
				setBtnArrowImg(arrowLoginPwd, R.drawable.arrow_up_gray);
			}
			break;
			case R.id.btnGetVerifyCode:
				// The password fields must pass before a code is requested, and the code goes to
				// the phone in the saved user entity, not to any number typed on screen.
				if (validateData()) {
					//校验密码输入正确
					isPhone = false;
					btnGetVerifyCode.setEnabled(false);
					//启动timer
					startService(mIntent);
					String phone = InitApplication.mSpUtil.getUserEntity().getPhone();
					getCode(AccountSafetyActivity.this,phone);
				}
				break;
			case R.id.llFinishModifyPwd:
				// Only the code field is checked at submit; the passwords sent are the snapshot
				// taken when the code was requested.
				if (checkSubmit()) {
					hideSoftInputView();
					updatePwd(AccountSafetyActivity.this);
				}
				break;
		case R.id.rlModifyPhone:
			if(llModifyPhoneDetails.getVisibility()==View.VISIBLE){
				llModifyPhoneDetails.setVisibility(View.GONE);
				setBtnArrowImg(arrowModifyPhone, R.drawable.arrow_down_gray);
			}else{
				llModifyPhoneDetails.setVisibility(View.VISIBLE);
				setBtnArrowImg(arrowModifyPhone, R.drawable.arrow_up_gray);
			}
			break;
		case R.id.btnGetNewVerifyCode:
			// Here the code goes to the new number that was just validated, not to the stored one.
			if (validateDataPhone()) {
				//校验手机号正确
				isPhone = true;
				btnGetNewVerifyCode.setEnabled(false);
				//启动timer
				startService(mIntent);
				getCode(AccountSafetyActivity.this, newPhone);
			}
			break;
		case R.id.llFinishModifyPhone:
			if(phoneSubmit()){
				updatePhone(AccountSafetyActivity.this);
			}
			break;
		}
	}

	public void setBtnArrowImg(Button btn, int id){
		// setCompoundDrawables does not size the drawable, so its bounds are set to its minimum
		// size first; with empty bounds the arrow would not be drawn.
		Drawable img = getResources().getDrawable(id);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		btn.setCompoundDrawables(null, null, img, null);
	}

	public void getCode(Context mContext,String phone){
		showProgressBar( mContext, "正在获取验证码..." );
		// paramsMap is replaced on each request rather than cleared, so a map already handed to an
		// earlier Task is never mutated.
		paramsMap = new HashMap<String,Object>();
		paramsMap.put("phone", phone);
		Task mTask = new Task( TaskType.TS_SendCode, paramsMap );
		MainService.newTask( mTask );
	}

	/*
	 * 修改密码
	 */
	public void updatePwd(Context mContext){
		showProgressBar( mContext, "正在修改密码..." );
		paramsMap = new HashMap<String,Object>();
		paramsMap.put("userId", InitApplication.mSpUtil.getUserEntity().getPk());
		// Both passwords are sent as MD5 digests; the verification code is sent as typed.
		paramsMap.put("old", MD5Util.MD5Encode(oldPwd));
		paramsMap.put("new", MD5Util.MD5Encode(newPwd));
		paramsMap.put("code", verifyCode);
		paramsMap.put("type", ConstantsUtil.accountTypeUpdatePwd);
		Task mTask = new Task( TaskType.TS_UpdatePwd, paramsMap );
		MainService.newTask( mTask );
	}

	public void updatePhone(Context mContext){
		showProgressBar( mContext, "正在修改手机号..." );
		paramsMap = new HashMap<String,Object>();
		paramsMap.put("userId", InitApplication.mSpUtil.getUserEntity().getPk());
		paramsMap.put("old", oldPhone);
		paramsMap.put("new", newPhone);
		paramsMap.put("code", newVerifyCode);
		paramsMap.put("type", ConstantsUtil.accountTypeUpdatePhone);
		Task mTask = new Task( TaskType.TS_UpdatePhone, paramsMap );
		MainService.newTask( mTask );
	}


	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					// what 1 is the only message posted to this handler; ReceiverCmdMsg stores the
					// extracted code under "messagecode".
					Bundle bundle = msg.getData();
					String messageCode = bundle.getString("messagecode");
					(isPhone ? etNewVerifyCode : etVerifyCode).setText(messageCode);
					break;
			}
		}
	};

	private String patternCode(String msg) {
		// Returns null for empty text or when there is no six-digit run; if the SMS holds several,
		// only the first match is used.
		String code=null;
		if (!TextUtils.isEmpty(msg))
		{
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(msg);
			if (matcher.find())
			{
				code = matcher.group();
			}
		}
		return code;
	}

	@Override
	public void refresh(Object... param) {
		hideProgressBar();
		// param[0] is the TaskType of the finished task and param[1] its result entity; both casts
		// rely on that order.
		int type = (Integer) param[0];
		switch (type) {
			case TaskType.TS_SendCode:  //获取验证码
				// When the network flag is false, param[1] is never read and only the
				// network-error string is shown.
				if (ConstantsUtil.NetworkStatus) {
					ResultEntity resultEntity = (ResultEntity) param[1];
					// A result of 0 shows the server's message; a result of 1 shows nothing,
					// because the countdown already started when the button was pressed.
					if (resultEntity.getResult() == 0) {
						Toast(getApplicationContext(), resultEntity.getResultInfo());
					} else if (resultEntity.getResult() == 1) {

					}
				} else {
					Toast(getApplicationContext(), R.string.app_network);
				}
				break;
			case TaskType.TS_UpdatePwd://修改密码
				if (ConstantsUtil.NetworkStatus) {
					ResultEntity resultEntityPwd = (ResultEntity) param[1];
					if (resultEntityPwd.getResult() == 0) {
						Toast(getApplicationContext(), resultEntityPwd.getResultInfo());
					} else if (resultEntityPwd.getResult() == 1) {
						Toast(getApplicationContext(), resultEntityPwd.getResultInfo());
						// A successful change marks the stored login state as logged out and
						// closes this screen.
						InitApplication.mSpUtil.setLoginOrNo(ConstantsUtil.LoginType_No);
						finish();
					}
				} else {
					Toast(getApplicationContext(), R.string.app_network);
				}
				break;
                case TaskType.TS_UpdatePhone://修改手机号
                    if (ConstantsUtil.NetworkStatus) {
                        ResultEntity resultEntityPhone = (ResultEntity) param[1];
                        if (resultEntityPhone.getResult() == 0) {
                            Toast(getApplicationContext(), resultEntityPhone.getResultInfo());
                        } else if (resultEntityPhone.getResult() == 1) {
							Toast(getApplicationContext(), resultEntityPhone.getResultInfo());
							// Same outcome as a password change: the user is marked logged out and
							// the screen closes.
							InitApplication.mSpUtil.setLoginOrNo(ConstantsUtil.LoginType_No);
							finish();
                        }
                    } else {
                        Toast(getApplicationContext(), R.string.app_network);
                    }
                    break;
			}
		}
//校验输入的验证码
	private boolean checkSubmit(){
		boolean flag = true;
		verifyCode = etVerifyCode.getText().toString();
		if(TextUtils.isEmpty(verifyCode)){
			Toast(getApplicationContext(), "请输入手机验证码");
			flag = false;
		}
		return flag;
	}

//校验输入的密码
	@Override
	protected boolean validateData() {
		oldPwd = etOldPwd.getText().toString();
		newPwd = etNewPwd.getText().toString();
		affirmNewPwd = etAffirmNewPwd.getText().toString();
		boolean flag = true;
		// Checks run in order and stop at the first empty field, so only one toast appears; the
		// match, difference and filter checks below run only while flag is still true.
		if (TextUtils.isEmpty(oldPwd)) {
			Toast(getApplicationContext(), "请输入原登录密码");
			flag = false;
		}else if (TextUtils.isEmpty(newPwd)) {
			Toast(getApplicationContext(), "请输入新登录密码");
			flag = false;
		}else if (TextUtils.isEmpty(affirmNewPwd)) {
			Toast(getApplicationContext(), "确认新登录密码不能为空");
			flag = false;
		}
		if(flag){
			if(!newPwd.equals(affirmNewPwd)){
				Toast(getApplicationContext(), "两次新密码输入不一致");
				flag = false;
			}
		}
		if(flag){
			// Runs only after both new entries agree; for example, old "abc123" with new "abc123"
			// typed twice is rejected here.
			if(newPwd.equals(oldPwd)){
				Toast(getApplicationContext(), "新密码不能与旧密码一致");
				flag = false;
			}
		}
		if(flag){
			// If the filtered string differs from the input, the new-password field is cleared and
			// the entry is rejected; an unchanged result passes.
			String temp = StringUtils.stringFilter(newPwd);
			if(!newPwd.equals(temp)){
				etNewPwd.setText("");
				Toast(getApplicationContext(), "密码中不能含有特效字符");
				flag = false;
			}
		}
		return flag;
	}

	// 校验验证码
	private boolean phoneSubmit(){
		newVerifyCode = etNewVerifyCode.getText().toString();
		boolean flag = true;
		if(TextUtils.isEmpty(newVerifyCode)){
			Toast(getApplicationContext(), "请输入新手机验证码");
			flag = false;
		}
		return flag;
	}

//校验新手机号码
	private boolean validateDataPhone() {
		oldPhone = etOldPhone.getText().toString();
		newPhone = etNewPhone.getText().toString();
		affirmNewPhone = etAffirmNewPhone.getText().toString();
		boolean flag = true;
		// Every number must pass isMobileNO, so an empty confirmation field fails the same check
		// as a malformed one.
		if(!StringUtils.isMobileNO(oldPhone)){
			Toast(getApplicationContext(), "请输入正确的原手机号码");
			flag = false;
		}else if(!StringUtils.isMobileNO(newPhone)){
			Toast(getApplicationContext(), "请输入正确的新手机号码");
			flag = false;
		}else if(!StringUtils.isMobileNO(affirmNewPhone)){
			Toast(getApplicationContext(), "确认新手机号不能为空");
			flag = false;
		}
		if(flag){
			if(!newPhone.equals(affirmNewPhone)){
				Toast(getApplicationContext(), "两次新手机号输入不一致");
				flag = false;
			}
		}
		if(flag){
			// Compared only after both new entries match, so this rejects a change to the number
			// already in use.
			if(newPhone.equals(oldPhone)){
				Toast(getApplicationContext(), "新手机号不能与旧手机号一致");
				flag = false;
			}
		}
		return flag;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops any countdown a get-code button started; stopService has no effect if the service
		// never ran.
		stopService(mIntent);
		unregisterReceiver(mReceiverCmdMsg);
	}

	private class ReceiverCmdMsg extends BroadcastReceiver {
		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			// The highest priority puts this receiver among the first to get the ordered
			// SMS_RECEIVED broadcast.
			filter.setPriority(Integer.MAX_VALUE);
			registerReceiver(mReceiverCmdMsg, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
				// The extras hold the raw PDUs as an Object array, and each one is decoded and
				// scanned on its own.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object p : objs) {
					byte[] pdu = (byte[]) p;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 获得短信内容
					String message = sms.getMessageBody();
					// 获得发件人地址
					String from = sms.getOriginatingAddress();
					Log.d("短信来源", "from ：" + from);
					// Messages without a sender address are skipped; any other message with a
					// six-digit run has that code forwarded to handler.
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							Message msg = new Message();
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putString("messagecode", code);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}
				}
			}
		}
	}


}
