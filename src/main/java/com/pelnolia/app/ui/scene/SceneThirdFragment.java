/*
 * Shows the goods of one scene: a cover image, a top band with the first two goods in fixed slots,
 * the rest in a grid, and their total price. initView reads the "scene" argument, sizes the top
 * band from the screen height and starts a thread running run(). That thread requests the goods
 * for the scene's pk and posts the result to mHandler. handleMessage fills the slots and the grid
 * from the returned goodsList. The grid's adapter holds goodsList from index 2 on, so grid
 * position p matches goodsList index p+2, which onItemClick relies on. Taps on a slot or grid item
 * turn the goods entry into a CategoryGoodsFourEntity for GoodsDetailsFragment, and the all-buy
 * button passes the whole list to AllBuyFragment.
 */
package com.pelnolia.app.ui.scene;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnolia.app.BaseFragment;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.CategoryGoodsFourEntity;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.SceneEntity;
import com.pelnolia.app.entity.SceneGoodsThirdEntity;
import com.pelnolia.app.logic.HttpInterface;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.MainActivity;
import com.pelnolia.app.ui.order.AllBuyFragment;
import com.pelnolia.app.ui.scene.adapter.SceneThirdClassGridAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.NetUtil;
import com.pelnolia.app.utils.OtherUtil;
import com.pelnolia.app.utils.XUtilsBitmap;
import com.pelnolia.app.widget.CustomGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneThirdFragment extends BaseFragment implements Runnable {

	private BitmapUtils bitmapUtils;
	private SceneEntity sceneEntity;
	private Task mTask;
	@ViewInject(R.id.gvSceneThird)
	private CustomGridView gvSceneThird;
	@ViewInject(R.id.tvTotalPrice)
	private TextView tvTotalPrice;
	@ViewInject(R.id.tv1)
	private TextView tv1;
	@ViewInject(R.id.ll_scene_top)
	private LinearLayout ll_scene_top;
	@ViewInject(R.id.llFirstColumGoods)
	private LinearLayout llFirstColumGoods;
	@ViewInject(R.id.imgFirstColumGoodsPhoto)
	private ImageView imgFirstColumGoodsPhoto;
	@ViewInject(R.id.tvFirstColumGoodsName)
	private TextView tvFirstColumGoodsName;
	@ViewInject(R.id.tvFirstColumGoodsPrice)
	private TextView tvFirstColumGoodsPrice;
	@ViewInject(R.id.llSecondColumGoods)
	private LinearLayout llSecondColumGoods;
	@ViewInject(R.id.imgSecondColumnGoodsPhoto)
	private ImageView imgSecondColumnGoodsPhoto;
	@ViewInject(R.id.tvSecondColumnGoodsName)
	private TextView tvSecondColumnGoodsName;
	@ViewInject(R.id.tvSecondColumnGoodsPrice)
	private TextView tvSecondColumnGoodsPrice;
	@ViewInject(R.id.imgGoodsCover)
	private ImageView imgGoodsCover;
	/**
	 * Holds every returned item, including the two shown in the fixed slots; onClick and
	 * onItemClick index into it.
	 */
	private List<SceneGoodsThirdEntity> goodsList = new ArrayList<SceneGoodsThirdEntity>();
	/**
	 * Height in pixels set on the top band, stored statically so other classes can read it; it
	 * stays 0 until initView first runs.
	 */
	public static int sceneThirdHeight = 0;

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_scene_third;
	}

	@Override
	protected void initView() {
		sceneEntity = (SceneEntity) getArguments().getSerializable("scene");
		setHeadBtn();
		setHeadTitle(sceneEntity.getName());
		bitmapUtils = XUtilsBitmap.getBitmapUtils(getActivity());
		// The cover is only loaded when the scene has an image path, which is appended to the
		// ConstantsUtil.PhotoUri prefix.
		if (sceneEntity.getImgUrl() != null) {
			bitmapUtils.display(imgGoodsCover, ConstantsUtil.PhotoUri.concat(sceneEntity.getImgUrl()));
		}
		mTask = new Task(TaskType.TS_GetSceneGoods);
		showProgressBar(getActivity(), "");
		Thread mThread = new Thread(this);
		mThread.start();
		/** 防止页面刚进入时,输入框自动获的焦点 */
		tv1.setFocusable(true);
		tv1.setFocusableInTouchMode(true);
		tv1.requestFocus();

		// Integer arithmetic. For example, MainActivity.height 1920 gives mheight 960 and del
		// 960/5-3 = 189, so the band is 771 px high.
		ViewGroup.LayoutParams lp = ll_scene_top.getLayoutParams();
		int mheight = MainActivity.height / 2;
		int del = (mheight / 5)-3;
		sceneThirdHeight = mheight - del;
		lp.height = sceneThirdHeight;
		ll_scene_top.setLayoutParams(lp);
	}

	@Override
	public void run() {
		Message message = mHandler.obtainMessage();
		if (NetUtil.isNetworkConnected(getActivity())) {
			ConstantsUtil.NetworkStatus = true;
			switch (mTask.getTaskID()) {
			case TaskType.TS_GetSceneGoods:
				try {
					Thread.sleep(10);
					paramsMap = new HashMap<String, Object>();
					// scene id
					paramsMap.put("sceneId", sceneEntity.getPk());
					DatalistResultEntity resultGetSceneGoods = HttpInterface.getDataListHttpInf(paramsMap, ConstantsUtil.GetSceneGoods, SceneGoodsThirdEntity.class);
					message.obj = resultGetSceneGoods;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} else {
			ConstantsUtil.NetworkStatus = false;
		}

		// Sent whether or not a request was made, so handleMessage always gets a reply to hide the
		// progress bar; offline, obj stays unset.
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
		case TaskType.TS_GetSceneGoods:
			if (ConstantsUtil.NetworkStatus) {
				DatalistResultEntity resultEntityGoodsList = (DatalistResultEntity) msg.obj;
				// Result 0 is a failure with its reason in resultInfo; 1 is success; other values
				// change nothing but the progress bar.
				if (resultEntityGoodsList.getResult().intValue() == 0) {
					Toast(getApplicationContext(), resultEntityGoodsList.getResultInfo());
				} else if (resultEntityGoodsList.getResult().intValue() == 1) {
					goodsList = (ArrayList<SceneGoodsThirdEntity>) resultEntityGoodsList.getDataList();
					// The total is computed over the whole list, including the two goods shown in
					// the fixed slots.
					tvTotalPrice.setText(OtherUtil.getSceneTotalPrice(goodsList));
					// Both slots are hidden first, then shown by count. With 0 goods both stay
					// hidden, with 1 only the first is shown, with 2 or more both are shown.
					// INVISIBLE keeps their space in the layout.
					llFirstColumGoods.setVisibility(View.INVISIBLE);
					llSecondColumGoods.setVisibility(View.INVISIBLE);
					if (goodsList.size() > 0) {
						llFirstColumGoods.setVisibility(View.VISIBLE);
						if (goodsList.get(0).getGoodsPicture() != null) {
							bitmapUtils.display(imgFirstColumGoodsPhoto, ConstantsUtil.PhotoUri.concat(goodsList.get(0).getGoodsPicture()));
						}
						tvFirstColumGoodsName.setText(goodsList.get(0).getGoodsName());
						tvFirstColumGoodsPrice.setText("¥ " + goodsList.get(0).getGoodsPrice());
					}
					if (goodsList.size() > 1) {
						llSecondColumGoods.setVisibility(View.VISIBLE);
						if (goodsList.get(1).getGoodsPicture() != null) {
							bitmapUtils.display(imgSecondColumnGoodsPhoto, ConstantsUtil.PhotoUri.concat(goodsList.get(1).getGoodsPicture()));
						}
						tvSecondColumnGoodsName.setText(goodsList.get(1).getGoodsName());
						tvSecondColumnGoodsPrice.setText("¥ " + goodsList.get(1).getGoodsPrice());
					}
					// subList returns a view backed by goodsList, so the grid shows goodsList's
					// own entries from index 2. The grid adapter is only set when there are more
					// than two goods.
					List<SceneGoodsThirdEntity> newGoodsList = new ArrayList<SceneGoodsThirdEntity>();
					if (goodsList.size() > 2) {
						llFirstColumGoods.setVisibility(View.VISIBLE);
						llSecondColumGoods.setVisibility(View.VISIBLE);
						newGoodsList = goodsList.subList(2, goodsList.size());
						SceneThirdClassGridAdapter mSceneThirdClassGridAdapter = new SceneThirdClassGridAdapter(getActivity(), newGoodsList);
						gvSceneThird.setAdapter(mSceneThirdClassGridAdapter);
					}
				}
			} else {
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	@OnClick({R.id.llFirstColumGoods, R.id.llSecondColumGoods, R.id.tvAllBuy })
	public void onClick(View v) {
		GoodsDetailsFragment goodsDetailsFragment = new GoodsDetailsFragment();
		Bundle mBundle = new Bundle();
		switch (v.getId()) {
		case R.id.llFirstColumGoods:
			// Each slot reads the index it was filled from in handleMessage: 0 for the first slot
			// and 1 for the second.
			SceneGoodsThirdEntity sceneGoodsThirdEntity = goodsList.get(0);
			mBundle.putSerializable("goods", sceneToGoodsFour(sceneGoodsThirdEntity));
			switchToFragment(R.id.tabcontent, goodsDetailsFragment, true, mBundle);
			break;
		case R.id.llSecondColumGoods:
			SceneGoodsThirdEntity sceneGoodsThirdEntity1 = goodsList.get(1);
			mBundle.putSerializable("goods", sceneToGoodsFour(sceneGoodsThirdEntity1));
			switchToFragment(R.id.tabcontent, goodsDetailsFragment, true, mBundle);
			break;
		case R.id.tvAllBuy:
			AllBuyFragment allBuyFragment = new AllBuyFragment();
			// Passes the whole list, including the first two goods, under the key "goodsList".
			mBundle.putSerializable("goodsList", (Serializable) goodsList);
			switchToFragment(R.id.tabcontent, allBuyFragment, true, mBundle);
			break;
		default:
			break;
		}
	}

	/**
	 * 场景实体转化为产品实体
	 */
	private CategoryGoodsFourEntity sceneToGoodsFour(SceneGoodsThirdEntity sceneGoodsThirdEntity) {
		CategoryGoodsFourEntity categ = new CategoryGoodsFourEntity();
		categ.setPk(sceneGoodsThirdEntity.getGoodsId());
		categ.setName(sceneGoodsThirdEntity.getGoodsName());
		categ.setPrice(sceneGoodsThirdEntity.getGoodsPrice().toString());
		categ.setImgUrl(sceneGoodsThirdEntity.getGoodsPicture());
		categ.setBrand(sceneGoodsThirdEntity.getBrand());
		categ.setPreferential(sceneGoodsThirdEntity.getPreferential());
		return categ;
	}

	@Override
	protected boolean validateData() {
		return false;
	}

	@OnItemClick(R.id.gvSceneThird)
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		GoodsDetailsFragment goodsDetailsFragment = new GoodsDetailsFragment();
		Bundle mBundle = new Bundle();
		// the grid shows the goods after the first two
		SceneGoodsThirdEntity sceneGoodsThirdEntity = goodsList.get(position+2);
		// For example, a tap on grid position 0 opens goodsList index 2, the third item returned.
		mBundle.putSerializable("goods", sceneToGoodsFour(sceneGoodsThirdEntity));
		switchToFragment(R.id.tabcontent, goodsDetailsFragment, true, mBundle);
	}
}
