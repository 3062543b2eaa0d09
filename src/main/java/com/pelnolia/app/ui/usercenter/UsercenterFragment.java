/*
 * Runs the member centre screen: it logs a user in or registers them with a phone number and
 * password, shows a badge with an order count, and routes menu taps to other screens only when the
 * stored login flag is set. Each network action follows the same path. A click sets mTask, a new
 * Thread runs this fragment's run() to make the HTTP call, and the result goes to handleMessage
 * with the task id as its what. Registration opens a bottom dialog that starts a countdown service
 * and an SMS receiver. The receiver pulls a six-digit code from incoming texts into the dialog's
 * input.
 */
package com.pelnolia.app.ui.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnolia.app.BaseFragment;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.OneResultEntity;
import com.pelnolia.app.entity.ResultEntity;
import com.pelnolia.app.entity.UserInfoEntity;
import com.pelnolia.app.logic.HttpInterface;
import com.pelnolia.app.logic.RegisterCodeTimer;
import com.pelnolia.app.logic.RegisterCodeTimerService;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.common.entity.CommonWebViewModel;
import com.pelnolia.app.ui.order.OrderActivity;
import com.pelnolia.app.ui.order.OrderFlowActivity;
import com.pelnolia.app.ui.webview.WebViewActivity;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.MD5Util;
import com.pelnolia.app.utils.NetUtil;
import com.pelnolia.app.utils.StringUtils;
import com.pelnolia.app.widget.BadgeView;
import com.pelnolia.app.widget.CustomAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Description:会员中心Fragment
 *
 */
public class UsercenterFragment extends BaseFragment implements Runnable
{
	
	/** 记录手机号 */
	private String phone;
	/** 记录  输入密码*/
	private String password;
	/**注册获取验证码*/
	private String code;
	/**
	 * These widgets are filled by xUtils view injection from the layout that getLayoutResId
	 * returns, so they are only usable once that injection has run.
	 */
	@ViewInject(R.id.btn_user_exit)
	private Button btn_user_exit;
	@ViewInject(R.id.ll_account_info)
	private LinearLayout ll_account_info;
	@ViewInject(R.id.edit_phone_input_login)
	private EditText edit_phone_input_login;// 手机号输入框
	@ViewInject(R.id.edit_password_input_login)
	private EditText edit_password_input_login;// 密码输入框
	/*------------详细订单--------------*/
	@ViewInject(R.id.iv_shopping_cart)
	private ImageView iv_shopping_cart;
	/**
	 * The badge is attached to the cart icon and shows the count from TS_OrderGetNum; it is hidden
	 * when the count is not positive or on logout.
	 */
	private BadgeView bvCompletedCount;
	private int completedCount=0;
	
	/**
	 * A new intent is built on each showDialog call; the service is started by the get-code button
	 * and stopped on register or in onDestroy.
	 */
	private Intent mIntent; //用来启动验证码倒计时服务
	/**
	 * Non-null only while a code dialog's receiver is registered; it is set back to null after
	 * unregistering, and onDestroy uses that as its test.
	 */
	private ReceiverCmdMsg mReceiverCmdMsg; //用来接收广播的短信消息
	
	//后台服务异步操作
	//执行数据类库操作的一个封装
	private Task mTask;
	@Override
	public int getLayoutResId()
	{
		return R.layout.fragment_usercenter;
	}


	@Override
	protected void initView()
	{
		bvCompletedCount = new BadgeView(getActivity(), iv_shopping_cart);
		
		// The login state is restored from stored preferences, so a returning logged-in user sees
		// the exit button and gets the order count fetched without logging in again.
		loginOrNo = InitApplication.mSpUtil.getLoginOrNo();
		if(loginOrNo == ConstantsUtil.LoginType_Yes)
		{
			//已登录时获取订单数量
			ll_account_info.setVisibility(View.INVISIBLE);
			btn_user_exit.setVisibility(View.VISIBLE);
			mTask = new Task(TaskType.TS_OrderGetNum);
			Thread mThread = new Thread(this);
			mThread.start();
		}
		
	}

	@Override
	@OnClick({R.id.ll_shopping_cart, R.id.ll_due_in, R.id.ll_completed,R.id.ll_after_sale, R.id.ll_integral_num, R.id.ll_discount_coupon, R.id.ll_user_info,
		R.id.ll_account_safety, R.id.ll_law_clause, R.id.ll_about_us,R.id.ll_app_recommend,R.id.ll_feedback, R.id.btn_user_exit,R.id.btn_user_login,R.id.btn_user_register })
	public void onClick(View v)
	{
			switch (v.getId())
			{
			case R.id.ll_shopping_cart:// 购物车
				// Every menu entry is gated by isLogin, which toasts and returns false instead of
				// opening the screen.
				if(isLogin()){
					Bundle mBundle = new Bundle();
					mBundle.putString("type", "const_getOrder");
					mBundle.putInt("status", 1);
					openActivity(OrderActivity.class,mBundle);
				}
				
				break;
			case R.id.ll_due_in:// 待收货
				if(isLogin()){
					Bundle mBundle = new Bundle();
					mBundle.putString("type", "const_getOrder");
					mBundle.putInt("status", 2);
					openActivity(OrderFlowActivity.class,mBundle);
				}
				
				break;
			case R.id.ll_completed:// 已完成
				if(isLogin()){
					Bundle mBundle = new Bundle();
					mBundle.putString("type", "const_getOrder");
					mBundle.putInt("status", 5);
					openActivity(OrderFlowActivity.class,mBundle);
				}	
				break;
			case R.id.ll_after_sale:// 售后
				if(isLogin()){	
					Bundle mBundle = new Bundle();
					mBundle.putString("type", "const_getOrder");
					mBundle.putInt("status", 3);
					openActivity(OrderFlowActivity.class,mBundle);
				}
				break;
			case R.id.ll_integral_num:// 积分兑换
				if(isLogin())
					openActivity(PointsActivity.class);
				break;
			case R.id.ll_discount_coupon:// 优惠券
				if(isLogin())
					openActivity(CouponActivity.class);	
				break;
			case R.id.ll_user_info:// 个人资料
				if(isLogin())
					openActivity(PersonalInfoActivity.class);
				break;
			case R.id.ll_account_safety:// 账户安全
				if(isLogin())
					openActivity(AccountSafetyActivity.class);
				break;
			case R.id.ll_app_recommend:// 应用推荐
				if(isLogin())
					openActivity(AboutAppActivity.class);
				break;
			case R.id.ll_feedback:// 意见反馈
				if(isLogin()){
					openActivity(FeedBackActivity.class);
				}
				break;
			case R.id.ll_law_clause:// 法律条款
				if(isLogin()){
					String urlString = "file:///android_asset/user_agreement_new.html";
					CommonWebViewModel model = new CommonWebViewModel("法律条款", urlString, CommonWebViewModel.CN_html_locate);
					Bundle bundle = new Bundle();
					bundle.putSerializable("commWebviewInfo", model);
					openActivity(WebViewActivity.class, bundle);
				}
				
				break;

			case R.id.ll_about_us:// 关于我们
				if(isLogin())
					openActivity(AboutUsActivity.class);
				break;
			case R.id.btn_user_login:// 登录按钮
				
			// validateData copies the inputs into phone and password before the thread starts;
			// run() reads those fields on the worker thread.
			if(validateData()){
				mTask = new Task(TaskType.TS_LOGIN);
				showProgressBar(getActivity(), "正在登录...");
				Thread mThread = new Thread(this);
				mThread.start();
			}
			break;
			case R.id.btn_user_register:// 注册按钮
				//验证输入框
				//最后点击显示对话框，获取验证码，注册
				if(validateData()){
					// Passing this as the Runnable lets the dialog's buttons start threads that
					// run this fragment's run() with the task they set.
					showDialog(getActivity(),this);
				}
				
				break;
			case R.id.btn_user_exit:// 退出
				if(isLogin()){
					CustomAlertDialog dialog = new CustomAlertDialog(getActivity()).builder(R.anim.photo_dialog_in_anim);
					dialog.setTitle("退出登陆")
					.setMsg("确定要退出当前帐号吗？");
					dialog.setPositiveButton("确定", new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							// Logout clears the stored user and flag, then restores the login
							// form, hides the exit button and drops the badge; nothing goes to the
							// server.
							InitApplication.mSpUtil.setUserEntity(null);
							InitApplication.mSpUtil.setLoginOrNo(ConstantsUtil.LoginType_No);
							
							ll_account_info.setVisibility(View.VISIBLE);
							btn_user_exit.setVisibility(View.GONE);
							bvCompletedCount.hide();
						}
					}).setNegativeButton("取消",new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							}
					} ).show();
				}
				break;

			default:
				break;
			}
	}
	
	private boolean isLogin(){
		boolean isLogin=true;
		// The flag is reread from storage on every call, so a login or logout elsewhere takes
		// effect on the next tap.
		loginOrNo = InitApplication.mSpUtil.getLoginOrNo();
		if(loginOrNo ==ConstantsUtil.LoginType_No)
		{
			isLogin=false;
			Toast(getApplicationContext(), "请先登录");
		}
			
		return isLogin;
	}


	@Override
	protected boolean validateData()
	{
		phone = edit_phone_input_login.getText().toString();//用户名
		password = edit_password_input_login.getText().toString();//密码
		boolean flag = true;
		// The phone is checked first, so when both inputs are bad only the phone toast appears;
		// the password must also pass StringUtils.checkPassword.
		if (!StringUtils.isMobileNO(phone)) {
			Toast(getApplicationContext(), "请输入正确的手机号");
			flag = false;
		} else if (TextUtils.isEmpty(password) || !StringUtils.checkPassword(password)) {
			Toast(getApplicationContext(), "请重新输入密码（密码由数字+字母组成,不少于6位）");
			flag = false;
		}
		return flag;
		
	}
	
	

	@Override
	public void run(){

		// 记录任务号,以作消息的回调处理
		int taskId = mTask.getTaskID();
		Message message = mHandler.obtainMessage();
		// The static NetworkStatus flag carries the connectivity result to handleMessage. With no
		// network, message.obj stays null, but the handler checks the flag before casting and only
		// shows a toast.
		if (NetUtil.isNetworkConnected(getActivity()))// 有网的情况下
		{
			ConstantsUtil.NetworkStatus = true;
			switch (taskId)
			{
			case TaskType.TS_LOGIN:// 登录任务
				try
				{
					// 休眠10毫秒
					Thread.sleep(10);
					paramsMap = new HashMap<String, String>();
					paramsMap.put("phone", phone);
					// Only the MD5 hash of the password is sent, both for login and for
					// registration.
					paramsMap.put("password", MD5Util.MD5Encode(password));
					paramsMap.put("type", ConstantsUtil.accountTypeLogin);//登录类型
					OneResultEntity resultUserInfo = HttpInterface.getOneEntityHttpInf(paramsMap, ConstantsUtil.Login, UserInfoEntity.class);
					message.obj = resultUserInfo;

				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				break;
			case TaskType.TS_Register: //注册类型
				try
				{
					// 休眠10毫秒
					Thread.sleep(10);
					paramsMap = new HashMap<String, String>();
					paramsMap.put("phone", phone);
					paramsMap.put("password", MD5Util.MD5Encode(password));
					paramsMap.put("type", ConstantsUtil.accountTypeRegister);//注册类型
					// The code is the one typed or auto-filled in the dialog and copied by the
					// register button just before this thread starts.
					paramsMap.put("code", code);//注册码
					// Registration posts to the same ConstantsUtil.Login endpoint as login; only
					// the type value and the extra code parameter differ.
					OneResultEntity resultUserInfo = HttpInterface.getOneEntityHttpInf(paramsMap, ConstantsUtil.Login, UserInfoEntity.class);
					message.obj = resultUserInfo;

				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				break;
			case TaskType.TS_SendCode: //获取验证码
				try
				{
					// 休眠10毫秒
					Thread.sleep(10);
					paramsMap = new HashMap<String, String>();
					paramsMap.put("phone", phone);
					ResultEntity resultGetCode = HttpInterface.commHttpInf(paramsMap, ConstantsUtil.SendCode);
					message.obj = resultGetCode;

				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				break;
			case TaskType.TS_OrderGetNum: //获取订单数量
				try
				{
					// 休眠10毫秒
					Thread.sleep(10);
					paramsMap = new HashMap<String, String>();
					// This reads the stored user entity's pk, and the task is started only from
					// initView after the stored flag says the user is logged in.
					paramsMap.put("userId", InitApplication.mSpUtil.getUserEntity().getPk());
					OneResultEntity resultOrderNum = HttpInterface.getOneHttpInf(paramsMap, ConstantsUtil.OrderGetNum,
							UserInfoEntity.class);
					message.obj = resultOrderNum;

				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} else
		// 无网的情况下
		{
			ConstantsUtil.NetworkStatus = false;
		}
		
		// The what field is set to the task id even with no network or after an interrupt, so
		// handleMessage always runs and hides the progress bar.
		message.what = taskId;
		mHandler.sendMessage(message);
	}

	@Override
	public boolean handleMessage(Message msg){
		super.handleMessage(msg);
		// The progress bar is hidden for every task, including TS_OrderGetNum, which never showed
		// one.
		hideProgressBar();
		switch (msg.what)
		{
		case TaskType.TS_LOGIN:// 登录任务
			if (ConstantsUtil.NetworkStatus)
			{
				OneResultEntity resultEntity = (OneResultEntity)msg.obj;
				//登录失败
				if (resultEntity.getResult() == 0)
				{
					Toast(getApplicationContext(), resultEntity.getResultInfo());
					
				}else //登录成功
					if (resultEntity.getResult() == 1)
				{
					
					//记录用户已登录
					InitApplication.mSpUtil.setLoginOrNo(ConstantsUtil.LoginType_Yes);
					// On success the entity is stored as the current user next to the login flag,
					// and the form is swapped for the exit button just as in initView.
					UserInfoEntity userEntity = (UserInfoEntity) resultEntity.getEntity();
					InitApplication.mSpUtil.setUserEntity(userEntity);
					ll_account_info.setVisibility(View.INVISIBLE);
					btn_user_exit.setVisibility(View.VISIBLE);
					
				}

			} else
			{
				//无网络
				Toast(getApplicationContext(), R.string.app_network);
			}

			break;
		case TaskType.TS_Register:// 注册任务
			if (ConstantsUtil.NetworkStatus)
			{
				OneResultEntity resultEntity = (OneResultEntity)msg.obj;
				if (resultEntity.getResult() == 0)
				{
					// 注册失败
					Toast(getApplicationContext(), resultEntity.getResultInfo());
					
				}else if (resultEntity.getResult() == 1){
					// 注册成功
					//记录用户已登录
					InitApplication.mSpUtil.setLoginOrNo(ConstantsUtil.LoginType_Yes);
					UserInfoEntity userEntity = (UserInfoEntity) resultEntity.getEntity();
					InitApplication.mSpUtil.setUserEntity(userEntity);
					ll_account_info.setVisibility(View.INVISIBLE);
					btn_user_exit.setVisibility(View.VISIBLE);
					
				}

			} else
			{
				//无网络
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		case TaskType.TS_SendCode:// 获取验证码任务
			if (ConstantsUtil.NetworkStatus)
			{
				// Here the success branch does nothing, because the countdown was already started
				// by the button click.
				ResultEntity resultEntity = (ResultEntity)msg.obj;
				if (resultEntity.getResult() == 0)
				{
					Toast(getApplicationContext(), resultEntity.getResultInfo());
					
				}else //获取成功
					if (resultEntity.getResult() == 1)
				{
					
				}

			} else
			{
				//无网络
				Toast(getApplicationContext(), R.string.app_network);
			}

			break;
		case TaskType.TS_OrderGetNum:// 获取未付款,已付款，已完成的状态订单数量
			if (ConstantsUtil.NetworkStatus)
			{
				OneResultEntity  resultEntity = (OneResultEntity) msg.obj;
				// 失败
				if (resultEntity.getResult() == 0)
				{
					Toast(getApplicationContext(), resultEntity.getResultInfo());
					
				}else if(resultEntity.getResult() == 1){
					// The entity is read as a string. For example "3" converts to 3, which is
					// greater than 0, so the badge shows "3"; "0" hides it.
					String orderNum = (String)resultEntity.getEntity();
					completedCount = StringUtils.toInt(orderNum);
					if (completedCount>0) {
						bvCompletedCount.setText(orderNum);
						bvCompletedCount.setTextSize(12);  
						bvCompletedCount.setBadgePosition(2);  
						bvCompletedCount.show();
					}else{
						bvCompletedCount.hide();
					}
							
				}
			}else
			{	//无网络
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	/*-----------------获取注册验证码  以及广播短信逻辑-------------------*/
	/**
	 * 用来显示获取验证码的对话框
	 * 
	 * @param mContext
	 * @param mRunnable
	 */
	public void showDialog(final Activity mContext,final Runnable mRunnable)
	{
		//在弹出对话框中获取验证码，进行注册
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_register_getcode,
				null);
		// The dialog view is stretched to the full screen width and sits at the bottom of the
		// window.
		view.setMinimumWidth(mContext.getWindowManager().getDefaultDisplay().getWidth());
		final Dialog dialog = new Dialog(mContext, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// Back or outside taps cannot close it; only a register click with a non-empty code
		// dismisses it in this code.
		dialog.setCancelable(false);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim_style);

		final EditText etVerifyCode = (EditText) view.findViewById(R.id.etVerifyCode);
		final Button btnGetVerifyCode = (Button) view.findViewById(R.id.btnGetVerifyCode);
		LinearLayout ll_register = (LinearLayout) view.findViewById(R.id.ll_register);
		

		// It receives ticks from the countdown service. IN_RUNNING puts the remaining text on the
		// button, and END_RUNNING re-enables it with the final text.
		Handler mCodeHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{

				if (msg.what == RegisterCodeTimer.IN_RUNNING)
				{
					btnGetVerifyCode.setText(msg.obj.toString());
				} else if (msg.what == RegisterCodeTimer.END_RUNNING)
				{
					btnGetVerifyCode.setEnabled(true);
					btnGetVerifyCode.setText(msg.obj.toString());
				}

			}
		};
		
		//设置handler
		RegisterCodeTimerService.setHandler(mCodeHandler);
		//验证码倒计时服务
		mIntent = new Intent(mContext,
				RegisterCodeTimerService.class);

		
		mReceiverCmdMsg = new ReceiverCmdMsg();
		// The receiver is registered as soon as the dialog opens, before any code is requested,
		// and writes into this dialog's input.
		mReceiverCmdMsg.registerAction("android.provider.Telephony.SMS_RECEIVED", etVerifyCode);
		
		btnGetVerifyCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				// The button stays disabled until the countdown reports END_RUNNING, which limits
				// repeat code requests while it runs.
				mTask = new  Task(TaskType.TS_SendCode);
				//点击发送验证码，设置通信
				
				btnGetVerifyCode.setEnabled(false);
				getActivity().startService(mIntent);
				showProgressBar(mContext, "正在获取验证码...");
				Thread mThread = new Thread(mRunnable);
				mThread.start();
			}
		});
		
		ll_register.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty code only gives a toast; otherwise the register task starts, the dialog
				// closes, and the countdown service and SMS receiver are torn down.
				code=etVerifyCode.getText().toString();
				if(!TextUtils.isEmpty(code)){
					//点击注册，设置通信
					hideSoftInputView();
					mTask = new Task(TaskType.TS_Register);
					showProgressBar(mContext, "正在注册...");
					Thread mThread = new Thread(mRunnable);
					mThread.start();
					dialog.dismiss();
					getActivity().stopService(mIntent);
					getActivity().unregisterReceiver(mReceiverCmdMsg);
					mReceiverCmdMsg = null;
					
				}else{
					Toast(getActivity(), "请输入正确的验证码");
				}
			}
		});

		dialog.show();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// A code dialog still open: its SMS receiver and countdown go with the fragment.
		if (mReceiverCmdMsg != null) {
			// This tears down the service and receiver left behind when the fragment is destroyed
			// while a code dialog is still open.
			getActivity().stopService(mIntent);
			getActivity().unregisterReceiver(mReceiverCmdMsg);
		}
	}
	
	/**
	 * It receives what 1 from ReceiverCmdMsg, carrying the code in the "messagecode" extra and the
	 * target EditText in obj, and writes the code on the main thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				
				String codeMsg = msg.getData().getString("messagecode");
				EditText etVerifyCode = (EditText)msg.obj;
				etVerifyCode.setText(codeMsg);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * The pattern matches exactly six digits not touching other digits. "code 482913 valid" yields
	 * "482913", while "1234567" has no match because its digit run is seven long.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	/**
	 * 对传入的短信内容进行正则表达式的分析，得到验证码
	 * 传入的是短信，出去是验证码
	 */
	private String patternCode(String patternContent)
	{
		// Both empty text and text without a match return null, and callers skip null results.
		if (TextUtils.isEmpty(patternContent))
		{
			return null;
		}
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		if (matcher.find())
		{
			return matcher.group();
		}
		return null;
	}
	
	/**
	 * 接收广播短信
	 */
	private class ReceiverCmdMsg extends BroadcastReceiver
	{
		private EditText etVerifyCode;
		/**
		 * The filter uses the highest priority. Registering with BROADCAST_SMS means only senders
		 * holding that permission are delivered. It registers the mReceiverCmdMsg field, which is
		 * this instance because showDialog assigns it before calling.
		 */
		public void registerAction(String action,EditText etVerifyCode)
		{
			this.etVerifyCode = etVerifyCode;
			//过滤器
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			// 定义的优先级
			filter.setPriority(java.lang.Integer.MAX_VALUE);
			//注册消息接收者
			getActivity().registerReceiver(mReceiverCmdMsg, filter, android.Manifest.permission.BROADCAST_SMS, null);

		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
				if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
				{
					Bundle bundle = intent.getExtras();
					// A single SMS broadcast can carry several PDUs. Each is parsed separately, so
					// a code split across PDUs is not joined.
					Object pdus[] = (Object[]) bundle.get("pdus");
					for (Object p : pdus)
					{
						byte[] pdu = (byte[]) p;
						SmsMessage sms = SmsMessage.createFromPdu(pdu);
						String message = sms.getMessageBody();
						String from = sms.getOriginatingAddress();
						Log.d("短信来源", "from ：" + from);
						// Messages with an empty sender address are ignored; any sender with six
						// isolated digits in its body fills the input.
						if (!TextUtils.isEmpty(from))
						{
							String code=patternCode(message);
							if(!TextUtils.isEmpty(code)){
								Message msg = new Message();
								msg.what = 1;
								msg.obj = etVerifyCode;
								Bundle b = new Bundle();
								b.putString("messagecode", code);
								msg.setData(b);
								handler.sendMessage(msg);
							}
							
						}
					}
				}
		}
	}

}
