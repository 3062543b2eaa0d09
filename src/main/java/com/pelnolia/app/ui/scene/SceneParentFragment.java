/*
 * Loads the list of scenes once, with no parameters, in a thread that initView starts, and shows
 * them in a grid. handleMessage builds the grid adapter from the list the server returns. Tapping
 * a cell opens SceneSubFragment with that SceneEntity. Pull to refresh and load more are switched
 * off, so both refresh callbacks are left empty.
 */
package com.pelnolia.app.ui.scene;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelnolia.app.BaseFragment;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.SceneEntity;
import com.pelnolia.app.logic.HttpInterface;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.scene.adapter.SceneParentClassGridAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.NetUtil;
import com.pelnolia.app.widget.PullToRefreshView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 场景
 */
public class SceneParentFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,Runnable{
	@ViewInject(R.id.scene_refresh_view)
	PullToRefreshView mPullToRefreshView ;
	
	@ViewInject(R.id.gvSceneParentClass)
	private GridView gvSceneParentClass;
	
	private Task mTask ;
	/**
	 * Replaced on each successful load. onItemClick indexes it by grid position, which matches the
	 * adapter built from this same list.
	 */
	private List<SceneEntity> sceneList = new ArrayList<SceneEntity>();
	
	private int pageIndex = 1;
	private int pageSum;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_scene;
	}
	@Override
	protected void initView() {
		// Both pull gestures are disabled, so the listeners registered below get no refresh events
		// to act on.
		mPullToRefreshView.setEnablePullToRefresh(false);
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		// The only task here. run checks it, and it also becomes message.what.
		mTask = new Task(TaskType.TS_GetScene);
		this.showProgressBar(getActivity(), "");
		Thread mThread = new Thread(this);
		mThread.start();
	}
	@Override
	public void onClick(View v) {
	
	}
	
	@Override
	protected boolean validateData() {
	
		return false;
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
	}
	
	@Override
	public void run() {
		Message message = mHandler.obtainMessage();
		// Without a connection no request is made: obj stays null, the shared NetworkStatus flag
		// turns false, and handleMessage shows the network toast.
		if(NetUtil.isNetworkConnected(getActivity())){
			ConstantsUtil.NetworkStatus = true;
				switch (mTask.getTaskID()) {
				case TaskType.TS_GetScene:
					try {
						
						Thread.sleep(10);
						paramsMap = new HashMap<String, Object>();
						
						DatalistResultEntity resultGetScene = HttpInterface.getDataListHttpInf(paramsMap, ConstantsUtil.GetScene, SceneEntity.class);
						message.obj = resultGetScene;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					break;
				}
			}else{
				ConstantsUtil.NetworkStatus = false;
			}
			// The message is sent on every path, so the progress bar opened in initView gets
			// hidden.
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
		case TaskType.TS_GetScene:
			if(ConstantsUtil.NetworkStatus){
				DatalistResultEntity resultEntitySceneList = (DatalistResultEntity) msg.obj;
				// Result 0 shows the server's message and 1 builds a new adapter. Other codes
				// leave the grid as it was.
				if(resultEntitySceneList.getResult() == 0){
					Toast(getApplicationContext(), resultEntitySceneList.getResultInfo());
				}else if(resultEntitySceneList.getResult() == 1){
					sceneList = (ArrayList<SceneEntity>) resultEntitySceneList.getDataList();
					SceneParentClassGridAdapter mSceneParentClassGridAdapter = new SceneParentClassGridAdapter(getActivity(), sceneList);
			        gvSceneParentClass.setAdapter(mSceneParentClassGridAdapter);
				}
			}else{
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		}
		return false;
	}
	
	
	@OnItemClick(R.id.gvSceneParentClass)
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		SceneSubFragment sceneSubFragment=new SceneSubFragment();
		Bundle mBundle = new Bundle();
		// SceneSubFragment receives the tapped SceneEntity under the key "scene".
		mBundle.putSerializable("scene", sceneList.get(position));
		switchToFragment(R.id.tabcontent, sceneSubFragment,true,mBundle);
	}
}
