/*
 * Shows the sub-categories of one ForYouEntity in a list and opens ForYouListActivity for the
 * tapped one. Each time setUserVisibleHint is called with true, a new Task is created and a new
 * thread runs run(). That thread fetches the children of the entity's pk over HTTP and posts the
 * result as a Message to mHandler. mHandler is created in onAttach on the main thread, so
 * handleMessage runs there; it hides the progress bar and builds a new adapter on the returned
 * list. forYouEntity and mHandler must both be set, from the "columnEntity" argument and by
 * onAttach, before the page becomes visible.
 */
package com.pelnolia.app.ui.foryou;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelnolia.app.BaseFragment;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.ForYouEntity;
import com.pelnolia.app.logic.HttpInterface;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.foryou.adapter.ForYouCategoryAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.NetUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class ForYouCategoryFragment extends BaseFragment implements Runnable,
		AdapterView.OnItemClickListener {

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_foryou_category;
	}
	
	@ViewInject(R.id.lvForYouCategory)
	private ListView lvForYouCategory;
	
	/**
	 * Holds the rows currently shown; onItemClick indexes into it, so it is replaced at the same
	 * time as the adapter.
	 */
	private List<ForYouEntity> forYouList;
	private ForYouEntity forYouEntity;
	
	
	@Override
	public void setArguments(Bundle bundle) {
		// The bundle is kept as the arguments, and the "columnEntity" entry read from it. A null
		// bundle throws NullPointerException here.
		super.setArguments(bundle);
		forYouEntity = (ForYouEntity) bundle.getSerializable("columnEntity");

	}
	
	private Activity activity;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
		// A page the system rebuilds gets its saved arguments back without setArguments.
		forYouEntity = (ForYouEntity) getArguments().getSerializable("columnEntity");
		mHandler = new Handler(this);
	}
	
	private Task mTask;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// A fresh task and thread start on every show, so returning to this page fetches
			// again; the task id selects the branch in both run and handleMessage.
			mTask = new Task(TaskType.TS_GetForYouSub);
			showProgressBar(getActivity(), "");
			Thread mThread = new Thread(this);
			mThread.start();
		}
	}

	@Override
	public void run() {
		// Obtained from mHandler, so the message is already targeted at it and is only sent at the
		// end of run.
		Message message = mHandler.obtainMessage();
		if(NetUtil.isNetworkConnected(getActivity())){
			// When offline, obj stays null; handleMessage checks obj itself, as other threads write
			// this static flag too.
			ConstantsUtil.NetworkStatus=true;
			switch (mTask.getTaskID()) {
			case TaskType.TS_GetForYouSub:
				try {
					// The catch covers only this sleep; if the thread is interrupted, obj stays
					// null and handleMessage shows the network message.
					Thread.sleep(10);
					paramsMap = new HashMap<String, Object>();		
					// The server is asked for the entries whose parent is this category's pk.
					paramsMap.put("parentId", forYouEntity.getPk());
					DatalistResultEntity resultGetForYouSub = HttpInterface.getDataListHttpInf(paramsMap,ConstantsUtil.GetForYou,ForYouEntity.class);
					message.obj = resultGetForYouSub;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			}
		}else{
			ConstantsUtil.NetworkStatus=false;
		}
		// what is set on both the online and offline paths, so handleMessage always reaches its
		// case and hides the progress bar.
		message.what = mTask.getTaskID();
		mHandler.sendMessage(message);
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// Dropped when the fragment was destroyed (screen left or rebuilt) before the result came.
		if (getActivity() == null) return false;
		hideProgressBar();
		switch (msg.what) {
		case TaskType.TS_GetForYouSub:
				if(msg.obj != null){
					DatalistResultEntity resultEntityForYouList=(DatalistResultEntity)msg.obj;
					// A result of 0 shows the server's message, 1 shows the list, and any other
					// value only hides the progress bar.
					if(resultEntityForYouList.getResult()==0){
						Toast(getApplicationContext(), resultEntityForYouList.getResultInfo());
					}else if(resultEntityForYouList.getResult()==1){
						forYouList =(ArrayList<ForYouEntity>)resultEntityForYouList.getDataList();
						// A new adapter is built on each load, replacing the old rows in one step.
						ForYouCategoryAdapter mForYouCategoryAdapter=new ForYouCategoryAdapter(getActivity(), forYouList);
						lvForYouCategory.setAdapter(mForYouCategoryAdapter);
					}
				}else{
					Toast(getApplicationContext(), R.string.app_network);
				}
			break;
		}
		return false;
	}
	

	@Override
	protected void initView() {

	}

	@Override
	@OnItemClick(R.id.lvForYouCategory)
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		// index is the row position in forYouList; the entity is passed under "entity", the key
		// ForYouListActivity reads.
		ForYouEntity entity=forYouList.get(index);
		Bundle bundle = new Bundle();
		bundle.putSerializable("entity", entity);
		openActivity(ForYouListActivity.class, bundle);
	}

	@Override
	protected boolean validateData() {
		return false;
	}

	@Override
	public void onClick(View v) {
		
		
	}

}
