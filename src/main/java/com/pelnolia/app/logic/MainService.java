/*
 * Runs network requests off the UI thread and hands each result back to the screen that asked for
 * it. Callers queue a Task with newTask; once the service is started, one worker thread in run
 * polls the shared synchronized list, and doTask takes the head, calls the HttpInterface method
 * that matches the task ID, removes the task and posts a Message. The handler turns the task ID,
 * and for some IDs the arg1 type, into an activity class, looks that activity up through
 * AppManager and calls its refresh with the result. isrun is set in onStart and cleared in
 * onDestroy, and it is the only thing that ends the worker's loop.
 */
package com.pelnolia.app.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.pelnolia.app.AppManager;
import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.entity.CouponEntity;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.ForYouEntity;
import com.pelnolia.app.entity.JobEntity;
import com.pelnolia.app.entity.OneResultEntity;
import com.pelnolia.app.entity.OrderEntity;
import com.pelnolia.app.entity.PointsEntity;
import com.pelnolia.app.entity.ResultEntity;
import com.pelnolia.app.entity.UserInfoEntity;
import com.pelnolia.app.ui.foryou.ForYouContentActivity;
import com.pelnolia.app.ui.foryou.ForYouListActivity;
import com.pelnolia.app.ui.order.OrderActivity;
import com.pelnolia.app.ui.order.OrderFlowActivity;
import com.pelnolia.app.ui.order.OrderPayActivity;
import com.pelnolia.app.ui.order.SubmitOrderActivity;
import com.pelnolia.app.ui.usercenter.AccountSafetyActivity;
import com.pelnolia.app.ui.usercenter.CouponActivity;
import com.pelnolia.app.ui.usercenter.FeedBackActivity;
import com.pelnolia.app.ui.usercenter.PersonalInfoActivity;
import com.pelnolia.app.ui.usercenter.PointsActivity;
import com.pelnolia.app.ui.usercenter.UsePointActivity;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.NetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 主服务
 * 在后台线程中依次处理任务队列
 * */
public class MainService extends Service implements Runnable {
	/**
	 * Volatile so the worker thread sees the false written by onDestroy and leaves its loop after
	 * the task in hand; onStart sets it true again.
	 */
	public static volatile boolean isrun=false;
	/**
	 * Static and synchronized because newTask adds from caller threads while the worker reads and
	 * removes; tasks run oldest first, and each stays in the list until its request has finished.
	 */
	private static List<Task> allTask=Collections.synchronizedList(new ArrayList<Task>());
	/** The one worker thread; a start while it still runs starts no second one. */
	private static Thread worker;


	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null makes this a started-only service: clients can start it but cannot bind
		// to it.
		return null;
	}

	
	/**
	 * 添加Activity
	 * */
	public static void addActivity(BaseActivity baseAct){
		// handleMessage finds the screen to refresh through this same AppManager, by activity
		// class.
		AppManager.getAppManager().addActivity(baseAct);
	}
	
	public static void removeActivity(BaseActivity baseAct){
		AppManager.getAppManager().finishActivity(baseAct);
	}
	
	/**
	 * May be called from any thread; the task waits until the worker reaches it, and if the
	 * service was never started the list only grows and nothing runs.
	 */
	public static void newTask(Task ts){					//添加任务

		allTask.add(ts);

	}


	@Override
	public void onCreate() {												//创建服务
		super.onCreate();

	}
	
	@Override
	public void onDestroy() {										//关闭服务
		super.onDestroy();
		// The worker checks this flag only between tasks, so a request already in progress still
		// finishes and posts its message.
		isrun=false;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {				//启动服务
		super.onStart(intent, startId);

		// Set before the thread check so that a worker still alive from before onDestroy keeps
		// looping instead of exiting.
		isrun=true;
		// Only one worker thread takes tasks from the shared queue.
		if(worker==null||!worker.isAlive()){
			worker = new Thread(this);
			worker.start();
		}

	}
	
	
	@Override
	public void run() {
		// The head is only read here, not removed; when the list is empty the loop sleeps 10 ms
		// and checks again, so a new task waits about that long at most before it starts.
		while(isrun){
			if(allTask.size()>0){
				doTask(allTask.get(0));
			}else{
				try {
					Thread.sleep(10);  				// 该线程暂停10毫秒
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Fills in one reply message: what holds the task ID, arg1 the type for the three routed
	 * tasks, obj the result entity. When offline, obj stays null but the message is still sent, so
	 * the target activity gets refresh with a null result and can read
	 * ConstantsUtil.NetworkStatus. An ID with no case below, such as TS_LOGIN, also yields a null
	 * obj.
	 */
	private void doTask(Task mTask){							//处理任务
		
		//返回的结果都在这里设置
		
		Message message=handler.obtainMessage();
		message.what=mTask.getTaskID();
		Map<String, Object> paramMap=mTask.getTaskParam();
		// For GetCoupon, DeleteOrder and FindOrder, the "type" param must be present as an
		// Integer. It is copied to arg1 so handler can route the reply, online or not.
		if(mTask.getTaskID()==TaskType.TS_GetCoupon||mTask.getTaskID()==TaskType.TS_DeleteOrder||mTask.getTaskID()==TaskType.TS_FindOrder){
			message.arg1=(Integer)paramMap.get("type");
		}
		// Checked per task, so NetworkStatus reflects the state at the time the latest task ran.
		if(NetUtil.isNetworkConnected(MainService.this)){
			ConstantsUtil.NetworkStatus=true;
		// Each case picks the call by reply shape: a plain status (commHttpInf or
		// commHttpInfPost), one entity of the given class (getOneEntity...), or a list of them
		// (getDataListHttpInf).
		switch(mTask.getTaskID()){
			case TaskType.TS_SendCode:{				//发送验证码

				ResultEntity resultGetCode= HttpInterface.commHttpInf(paramMap,ConstantsUtil.SendCode);
				message.obj=resultGetCode;
				break;
			}
			case TaskType.TS_UpdateUser:{			//更新用户信息
				OneResultEntity resultUpdateUser= HttpInterface.getOneEntityHttpPost(paramMap,ConstantsUtil.UpdateUser,UserInfoEntity.class);
				message.obj=resultUpdateUser;
				break;
			}

			case TaskType.TS_FeedBack:{				//反馈信息
				ResultEntity resultFeedBack= HttpInterface.commHttpInfPost(paramMap,ConstantsUtil.FeedBack);
				message.obj=resultFeedBack;
				break;
			}
			case TaskType.TS_UpdatePwd:
			// Password and phone changes go to the same ModifyPwdPhone method, and handleMessage
			// routes both replies to AccountSafetyActivity.
			case TaskType.TS_UpdatePhone:{			//修改密码
				ResultEntity resultUpdatePwd= HttpInterface.commHttpInfPost(paramMap,ConstantsUtil.ModifyPwdPhone);
				message.obj=resultUpdatePwd;
				break;
			}
			case TaskType.TS_GetJob:{				//获取足迹
				DatalistResultEntity resultGetJob=HttpInterface.getDataListHttpInf(paramMap,ConstantsUtil.GetJob,JobEntity.class);
				message.obj=resultGetJob;
				break;
			}

			case TaskType.TS_GetCoupon:{			//获取优惠服务
				DatalistResultEntity resultGetCoupon=HttpInterface.getDataListHttpInf(paramMap, ConstantsUtil.GetCoupon, CouponEntity.class);
				message.obj=resultGetCoupon;
				break;
			}
			case TaskType.TS_GetForYouList:{		//获取发现列表
				DatalistResultEntity resultForList=HttpInterface.getDataListHttpInf(paramMap, ConstantsUtil.GetForYouList, ForYouEntity.class);
				message.obj=resultForList;
				break;
			}
			case TaskType.TS_GetForYouContent:{		//获取发现内容
				OneResultEntity resultForContent=HttpInterface.getOneEntityHttpInf(paramMap, ConstantsUtil.GetForYouContent, ForYouEntity.class);
				message.obj=resultForContent;
				break;
			}
			case TaskType.TS_AddOrder:{				//添加订单
				OneResultEntity resultAddOrder=HttpInterface.getOneEntityHttpPost(paramMap, ConstantsUtil.AddOrder, OrderEntity.class);
				message.obj=resultAddOrder;
				break;
			}
			case TaskType.TS_DeleteOrder:{			//删除订单
				ResultEntity resultDeleteOrder= HttpInterface.commHttpInf(paramMap, ConstantsUtil.DeleteOrder);
				message.obj=resultDeleteOrder;
				break;
			}
			case TaskType.TS_FindOrder:{			//查询订单
				DatalistResultEntity resultGetOrder=HttpInterface.getDataListHttpInf(paramMap, ConstantsUtil.FindOrder, OrderEntity.class);
				message.obj=resultGetOrder;
				break;
			}
			case TaskType.TS_UpdateOrderItem:{		//更新订单Item
				ResultEntity resultUpdateOrder= HttpInterface.commHttpInf(paramMap, ConstantsUtil.UpdateOrderItem);
				message.obj=resultUpdateOrder;
				break;
			}
			case TaskType.TS_GetPointsNum:{			//获取积分数量
				OneResultEntity resultPointsNum=HttpInterface.getOneEntityHttpInf(paramMap, ConstantsUtil.GetPointsNum, PointsEntity.class);
				message.obj=resultPointsNum;
				break;
			}
			case TaskType.TS_GetPoints:{			//获取积分信息
				DatalistResultEntity resultPoints=HttpInterface.getDataListHttpInf(paramMap, ConstantsUtil.GetPoints, PointsEntity.class);
				message.obj=resultPoints;
				break;
			}
			case TaskType.TS_CouponList:{			//获取优惠列表
				DatalistResultEntity resultCouponList=HttpInterface.getDataListHttpInf(paramMap, ConstantsUtil.CouponList, CouponEntity.class);
				message.obj=resultCouponList;
				break;
			}
			case TaskType.TS_CouponAdd:{			//添加优惠
				ResultEntity resultCoupon= HttpInterface.commHttpInf(paramMap, ConstantsUtil.CouponAdd);
				message.obj=resultCoupon;
				break;
			}
			case TaskType.TS_AliPayInfo:{			//获取支付宝
				ResultEntity resultAliPay= HttpInterface.commHttpInfPost(paramMap, ConstantsUtil.AliPayInfo);
				message.obj=resultAliPay;
				break;
			}

		}
		}else{				//没有网络
			ConstantsUtil.NetworkStatus=false;
		}
		// Removal happens only after the request returns, so the loop's next get(0) then sees the
		// following task.
		allTask.remove(mTask);

		// sendMessage queues the message to the handler's thread; refresh runs there, not on this
		// worker.
		handler.sendMessage(message);
	}
	
	/**
	 * 在Handler中获取消息，更新UI
	 * */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The handler is built in a field initializer, so it binds to the looper of the thread
			// that constructs the service, which for an Android service is the main thread; that
			// is why activities can update views inside refresh.
			super.handleMessage(msg);
			BaseActivity curActivity=null;
			int paramCount=2;			//参数数量
			switch(msg.what){
				//发送验证码
				case TaskType.TS_SendCode:{
					curActivity=AppManager.getAppManager().getActivityByName(AccountSafetyActivity.class);
					break;
				}
				//更新用户信息
				case TaskType.TS_UpdateUser:{
					curActivity=AppManager.getAppManager().getActivityByName(PersonalInfoActivity.class);
					break;
				}
				//反馈意见
				case TaskType.TS_FeedBack:{
					curActivity=AppManager.getAppManager().getActivityByName(FeedBackActivity.class);
					break;
				}
				//修改密码 通过手机
				case  TaskType.TS_UpdatePwd:
				case  TaskType.TS_UpdatePhone:{
					curActivity=AppManager.getAppManager().getActivityByName(AccountSafetyActivity.class);
					break;
				}
				//用户足迹
				case TaskType.TS_GetJob:{
					curActivity=AppManager.getAppManager().getActivityByName(PersonalInfoActivity.class);
					break;
				}
				//获取优惠(领取)
				case TaskType.TS_GetCoupon:{//1为领取优惠 其他为使用优惠
					// arg1 comes from the task's type param: 1 sends the reply to CouponActivity,
					// and any other value, e.g. 2, sends it to SubmitOrderActivity.
					if(1==msg.arg1){
						curActivity=AppManager.getAppManager().getActivityByName(CouponActivity.class);
					}else{
						curActivity=AppManager.getAppManager().getActivityByName(SubmitOrderActivity.class);
					}
					break;
				}
				//发现列表
				case TaskType.TS_GetForYouList:{
					curActivity=AppManager.getAppManager().getActivityByName(ForYouListActivity.class);
					break;
				}
				//发现内容
				case TaskType.TS_GetForYouContent:{
					curActivity=AppManager.getAppManager().getActivityByName(ForYouContentActivity.class);
					break;
				}
				//添加订单
				case TaskType.TS_AddOrder:{
					curActivity=AppManager.getAppManager().getActivityByName(SubmitOrderActivity.class);
					break;
				}
				//删除订单
				case TaskType.TS_DeleteOrder:{
					// The codes differ from TS_FindOrder: here 0 means OrderActivity and any other
					// value means OrderFlowActivity, while FindOrder uses 1 for OrderActivity.
					if(msg.arg1==0){
						curActivity=AppManager.getAppManager().getActivityByName(OrderActivity.class);
					}else{
						curActivity=AppManager.getAppManager().getActivityByName(OrderFlowActivity.class);
					}
					break;
				}
				//查询订单
				case TaskType.TS_FindOrder:{//1.订单获取所有订单  其他.订单流程查询订单
					if(1==msg.arg1){
						curActivity=AppManager.getAppManager().getActivityByName(OrderActivity.class);
					}else{
						curActivity=AppManager.getAppManager().getActivityByName(OrderFlowActivity.class);
					}
					break;
				}
				//更新订单
				case TaskType.TS_UpdateOrderItem:{
					curActivity=AppManager.getAppManager().getActivityByName(OrderFlowActivity.class);
					break;
				}

				//获取当前积分
				case TaskType.TS_GetPointsNum:{
					curActivity=AppManager.getAppManager().getActivityByName(PointsActivity.class);
					break;
				}
				//获取积分信息
				case TaskType.TS_GetPoints:{
					curActivity=AppManager.getAppManager().getActivityByName(PointsActivity.class);
					break;
				}
				//获取优惠
				case TaskType.TS_CouponList:{
					curActivity=AppManager.getAppManager().getActivityByName(UsePointActivity.class);
					break;
				}
				//积分兑换
				case TaskType.TS_CouponAdd:{
					curActivity=AppManager.getAppManager().getActivityByName(UsePointActivity.class);
					break;
				}
				//获取支付信息
				case TaskType.TS_AliPayInfo:{
					curActivity=AppManager.getAppManager().getActivityByName(OrderPayActivity.class);
					break;
				}
			}
			// curActivity stays null when the ID has no case above or AppManager returns no
			// activity, and the reply is then dropped.
			if(curActivity!=null){
				if(paramCount==2){
					curActivity.refresh(msg.what, msg.obj);
				}else{
					curActivity.refresh(msg.what, msg.obj,msg.arg1);
				}
			}
		}
	};
}
