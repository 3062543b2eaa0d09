/*
 * Loads the child scenes of the scene passed in the "scene" argument, shows them in a grid, and
 * opens SceneThirdFragment for the tapped one. initView shows a progress bar and starts a thread
 * that runs run(), which asks the server for scenes with this scene's pk as parentId and posts the
 * result to mHandler. handleMessage then hides the progress bar and fills the grid. The static
 * ConstantsUtil.NetworkStatus flag, set in run() and read in handleMessage, tells the handler
 * whether a request was made; when it is false msg.obj stays empty.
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
import com.pelnolia.app.ui.scene.adapter.SceneSubClassGridAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.NetUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneSubFragment extends BaseFragment implements Runnable{
	
	private Task mTask;
	@ViewInject(R.id.gvSceneSubclass)
	private GridView gvSceneSubclass;
	private SceneEntity sceneEntity;
	/**
	 * Replaced by the server list on success; the grid adapter and onItemClick both use this same
	 * list, so grid positions index straight into it.
	 */
	private List<SceneEntity> sceneList=new ArrayList<SceneEntity>();
	
	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_scene_sub;
	}
	@Override
	protected void initView() {
		// The arguments must contain the "scene" entity: its name is read straight away.
		sceneEntity = (SceneEntity) getArguments().getSerializable("scene");
		setHeadBtn();
		setHeadTitle(sceneEntity.getName());
		mTask = new Task(TaskType.TS_GetSceneSub);
		showProgressBar(getActivity(),"");
		// run() blocks on the network, so it runs off the main thread and hands its result back
		// only through mHandler.
		Thread mThread=new Thread(this);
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
	public void run() {
		// The message is sent even when offline or when the sleep is interrupted, so handleMessage
		// still runs and hides the progress bar; obj is then left unset.
		Message message = mHandler.obtainMessage();
		if (NetUtil.isNetworkConnected(getActivity())) {
				ConstantsUtil.NetworkStatus=true;
				switch (mTask.getTaskID()) {
				case TaskType.TS_GetSceneSub:
					try {
						Thread.sleep(10);
						paramsMap=new HashMap<String, Object>();
						// parent scene id
						paramsMap.put("parentId", sceneEntity.getPk());
						DatalistResultEntity resultGetScene = HttpInterface.getDataListHttpInf(paramsMap, ConstantsUtil.GetScene, SceneEntity.class);
						message.obj = resultGetScene;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
		}else{
			ConstantsUtil.NetworkStatus=false;
		}
		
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
		case TaskType.TS_GetSceneSub:
			if (ConstantsUtil.NetworkStatus) {
				DatalistResultEntity resultEntitySceneList = (DatalistResultEntity)msg.obj;
				// Result 0 is a failure whose text is shown; 1 is success; any other value only
				// hides the progress bar.
				if (resultEntitySceneList.getResult().intValue() == 0) {
					Toast(getApplicationContext(), resultEntitySceneList.getResultInfo());
				}else if(resultEntitySceneList.getResult().intValue() == 1){
					sceneList = (ArrayList<SceneEntity>)resultEntitySceneList.getDataList();
					SceneSubClassGridAdapter mSceneSubClassGridAdapter=new SceneSubClassGridAdapter(getActivity(),sceneList);
					gvSceneSubclass.setAdapter(mSceneSubClassGridAdapter);
				}
			}else{
				Toast(getApplicationContext(),R.string.app_network);
			}
			break;
		default:
			break;
		}
		return false;
	}
	@OnItemClick(R.id.gvSceneSubclass)
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		SceneThirdFragment sceneThirdFragment=new SceneThirdFragment();
		Bundle mBundle=new Bundle();
		// The tapped child scene becomes the "scene" argument that SceneThirdFragment reads in its
		// own initView.
		mBundle.putSerializable("scene", sceneList.get(position));
		switchToFragment(R.id.tabcontent, sceneThirdFragment, true, mBundle);
	}
}
