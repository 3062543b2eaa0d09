/*
 * Shows one goods item. initView reads a CategoryGoodsFourEntity from the "goods" argument and
 * starts a thread whose run fetches the item's details by pk. The result goes through mHandler to
 * handleMessage, which fills in the name, price, a wrap-around image pager, a class list and an
 * HTML description. The buy-now and add-to-bag buttons reuse the same run/handleMessage pair to
 * post the item as an order line. mTask must be set before each thread starts, because run
 * switches on it. The type field then decides whether a successful post opens OrderActivity or
 * only shows a toast.
 */
package com.pelnolia.app.ui.scene;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnolia.app.BaseFragment;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.CategoryGoodsFourEntity;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.GoodsClassEntity;
import com.pelnolia.app.entity.GoodsDetailsEntity;
import com.pelnolia.app.entity.GoodsImage;
import com.pelnolia.app.entity.OneResultEntity;
import com.pelnolia.app.entity.OrderEntity;
import com.pelnolia.app.entity.SceneGoodsThirdEntity;
import com.pelnolia.app.logic.HttpInterface;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.ViewPagerAdapter;
import com.pelnolia.app.ui.order.OrderActivity;
import com.pelnolia.app.ui.scene.adapter.GoodsDetailsClassAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.NetUtil;
import com.pelnolia.app.utils.XUtilsBitmap;
import com.pelnolia.app.widget.CustomWebView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsDetailsFragment extends BaseFragment implements Runnable ,ViewPager.OnPageChangeListener{

	@ViewInject(R.id.web_view_comm)
	public CustomWebView webView = null;

	@ViewInject(R.id.tvGoodsName)
	public TextView tvGoodsName;
	@ViewInject(R.id.tvGoodsPrice)
	public TextView tvGoodsPrice;
	@ViewInject(R.id.imgGoodsPhoto)
	public ImageView imgGoodsPhoto;
	@ViewInject(R.id.vpGoodsPhoto)
	private ViewPager vpGoodsPhoto;
	
	@ViewInject(R.id.llClass)
	public TextView llClass;
	@ViewInject(R.id.llDetails)
	public TextView llDetails;
	
	@ViewInject(R.id.lvClass)
	public ListView lvClass;
	/**
	 * Built only when the details load successfully. addOrderInfo reads the picked class from it,
	 * so while it is null the order buttons do nothing.
	 */
	private GoodsDetailsClassAdapter classAdapter;
	private BitmapUtils bitmapUtils ;          
	/**
	 * Selects which request the next run performs. It is replaced before each thread start.
	 */
	private Task mTask ;
	
	private GoodsDetailsEntity goodsDetailsEntity;
	private CategoryGoodsFourEntity categoryGoodsFourEntity;
	/**
	 * Number of pager pages: the image count plus two when there is more than one image.
	 * onPageSelected uses it to find the padding pages.
	 */
	private int imgNum=0;
	/**
	 * Order lines posted by TS_AddOrderItem. addOrderInfo refills it with a single entry before
	 * each post.
	 */
	private List<OrderEntity> checkGoodsList= new ArrayList<OrderEntity>();
	/**
	 * 1 means buy now and 0 means add to bag. It is sent as "type", and handleMessage checks it
	 * again after a successful post.
	 */
	private int type=0;
	
	
	
	@Override
	protected int getLayoutResId() {
	
		return R.layout.fragment_goods_details;
	}
	
	@Override
	protected void initView() {
		// The pk of this argument entity is the goodsId that run sends.
		categoryGoodsFourEntity=(CategoryGoodsFourEntity)getArguments().getSerializable("goods");
		setHeadBtn();
		setHeadTitle(getString(R.string.title_goods));
	
		bitmapUtils = XUtilsBitmap.getBitmapUtils(getActivity());
		
		// Set before the thread starts because run branches on the task id.
		mTask = new Task(TaskType.TS_GetGoodsDetails);
		this.showProgressBar(getActivity(), "");
		Thread mThread = new Thread(this);
		mThread.start();
		vpGoodsPhoto.setOnPageChangeListener(this);
	}

	@Override
	public void run() {
		Message message = mHandler.obtainMessage();
		// Without a connection no request is made: message.obj stays null, the shared
		// ConstantsUtil.NetworkStatus flag is set false, and handleMessage shows only the network
		// toast. The message is sent in both cases, so the progress bar gets hidden.
		if(NetUtil.isNetworkConnected(getActivity())){
			ConstantsUtil.NetworkStatus = true;
			switch (mTask.getTaskID()) {
			case TaskType.TS_GetGoodsDetails:
				try {
					
					Thread.sleep(10);
					paramsMap = new HashMap<String, Object>();
					paramsMap.put("goodsId",categoryGoodsFourEntity.getPk());
					OneResultEntity resultGetGoodsDetails = HttpInterface.getOneEntityHttpInf(paramsMap, ConstantsUtil.GetGoodsDetails, GoodsDetailsEntity.class);
					message.obj = resultGetGoodsDetails;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
				
			case TaskType.TS_AddOrderItem:
				try {
					
					Thread.sleep(10);
					paramsMap = new HashMap<String, Object>();
					// Posts the whole checkGoodsList (the one entry from addOrderInfo), the type
					// flag and the logged-in user's pk.
					paramsMap.put("goods",checkGoodsList);
					paramsMap.put("type",type);
					paramsMap.put("userId",InitApplication.mSpUtil.getUserEntity().getPk());
					
					DatalistResultEntity resultPostOrder = HttpInterface.postDataListHttpInf(paramsMap, ConstantsUtil.AddOrderItem, OrderEntity.class);
					message.obj = resultPostOrder;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			}
		}else{
			ConstantsUtil.NetworkStatus = false;
		}
		// what carries the task id so that handleMessage picks the matching branch.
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
		case TaskType.TS_GetGoodsDetails:
			
			if(ConstantsUtil.NetworkStatus){
				OneResultEntity resultEntity = (OneResultEntity) msg.obj;
				// Result 0 shows the server's message and 1 is success. Any other code changes
				// nothing on screen.
				if(resultEntity.getResult() == 0){
					Toast(getApplicationContext(), resultEntity.getResultInfo());
				}else if(resultEntity.getResult() == 1){
					goodsDetailsEntity = (GoodsDetailsEntity) resultEntity.getEntity();
					if(goodsDetailsEntity!=null){
						tvGoodsName.setText(goodsDetailsEntity.getName());
						// The price is prefixed with a yuan sign and a space, e.g. a price of 99
						// shows "￥ 99".
						tvGoodsPrice.setText("￥ " + goodsDetailsEntity.getPrice());
						goodsImagesShow(goodsDetailsEntity);
						List<GoodsClassEntity> classList=goodsDetailsEntity.getGoodsDetailsTotal();
						classAdapter=new GoodsDetailsClassAdapter(getActivity(), classList);
						lvClass.setAdapter(classAdapter);
						// The description is HTML text from the server, rendered as UTF-8 with no
						// base URL.
						webView.loadDataWithBaseURL(null, goodsDetailsEntity.getDescription() , "text/html" ,"utf-8", null);
					}
				}
			}else{
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		case TaskType.TS_AddOrderItem:
			
			if(ConstantsUtil.NetworkStatus){
				DatalistResultEntity resultEntityGoodsList = (DatalistResultEntity) msg.obj;
				if(resultEntityGoodsList.getResult() == 0){
					Toast(getApplicationContext(), resultEntityGoodsList.getResultInfo());
				}else if(resultEntityGoodsList.getResult() == 1){
					// Buy now (type 1) forwards the order lines returned by the server to
					// OrderActivity with type "const_putOrder" and status 1. Add to bag (type 0)
					// only shows the server's message.
					if(type ==1){
						List<OrderEntity> orderList=(ArrayList<OrderEntity>)resultEntityGoodsList.getDataList();
						Bundle mBundle = new Bundle();
						mBundle.putString("type", "const_putOrder");
						mBundle.putInt("status",1);
						mBundle.putSerializable("goodsList",(Serializable)orderList);
						openActivity(OrderActivity.class,mBundle );
					}else{
						Toast(getApplicationContext(), resultEntityGoodsList.getResultInfo());
					}
					
				}
			}else{
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		}
		return false;
	}
	
	@OnClick({R.id.btn_buy_now,R.id.btn_add_handbag,R.id.llClass,R.id.llDetails,R.id.llAbout})
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_buy_now://立即购买
			// isLogin shows its own toast when the user is logged out, so a false result needs
			// nothing more here.
			if(isLogin()){
				type = 1;
				addOrderInfo();
			}
			break;
		case R.id.btn_add_handbag://加入购物车
			if(isLogin()){
				type =0;
				addOrderInfo();
			}
			break;
		case R.id.llClass:
			// llClass and llDetails each toggle their section between VISIBLE and GONE, so a
			// second tap undoes the first.
			if(lvClass.getVisibility()==View.VISIBLE){
				lvClass.setVisibility(View.GONE);
			}else{
				lvClass.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.llDetails:
			if(webView.getVisibility()==View.VISIBLE){
				webView.setVisibility(View.GONE);
			}else{
				webView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.llAbout:
			// Does nothing until the details have loaded. Opens GoodsFourFragment in scene mode,
			// which lists goods sharing this item's classId.
			if(goodsDetailsEntity == null) break;
			SceneGoodsThirdEntity scen = new SceneGoodsThirdEntity();
			// GoodsFourFragment uses this name as its header title.
			scen.setGoodsName(goodsDetailsEntity.getName());
			scen.setClassId(goodsDetailsEntity.getClassId());
			
			GoodsFourFragment goodsFourFragment=new GoodsFourFragment();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("goods", scen);
			mBundle.putString("type", "const_scene");
			switchToFragment(R.id.tabcontent, goodsFourFragment,true,mBundle);
			break;
		}
	}
	private void addOrderInfo(){
		// The list is cleared first so each request carries exactly this one item. The quantity is
		// "1", so sumPrice is just the unit price. The chosen class comes from classAdapter, which
		// exists only after the details have loaded; until then this does nothing.
		if(classAdapter == null) return;
		checkGoodsList.clear();
		OrderEntity entity=new OrderEntity();
		entity.setGoodsId(goodsDetailsEntity.getPk());
		// getCheckList gives the class the user picked in the list. Its goodsDetails identifies
		// the chosen variant in the order line.
		entity.setGoodsDetails(classAdapter.getCheckList().getGoodsDetails());
		entity.setSumPrice(goodsDetailsEntity.getPrice());
		entity.setGoodsNum("1");
		checkGoodsList.add(entity);
		// Reuses run for the post: mTask is replaced first, then a new thread starts.
		mTask = new Task(TaskType.TS_AddOrderItem);
		this.showProgressBar(getActivity(), "");
		Thread mThread = new Thread(this);
		mThread.start();
	}
	private boolean isLogin(){
		boolean isLogin=true;
		loginOrNo = InitApplication.mSpUtil.getLoginOrNo();
		// Only the stored value ConstantsUtil.LoginType_No counts as logged out. Any other stored
		// value passes.
		if(loginOrNo==(ConstantsUtil.LoginType_No)){
			isLogin = false;
			Toast(getApplicationContext(),"请先登录");
		}
		return isLogin;
	}
	@Override
	protected boolean validateData() {
	
		return false;
	}
	private ArrayList<View> mViews;
	private ViewPagerAdapter guideViewAdapter;
	// With more than one image, an extra page at each end lets the pager wrap around
	private void goodsImagesShow(GoodsDetailsEntity goodsDetailsEntity) {
		mViews=new ArrayList<View>();
	
		List<GoodsImage> imgList=goodsDetailsEntity.getGoodsImages();
		// With 3 images, imgNum is 5. Page 0 shows the third image, pages 1 to 3 show images 1 to
		// 3, and page 4 shows the first image. With one image, imgNum is 1, and its only page
		// takes the i==0 branch, which shows that image.
		if(imgList.size()>1){
			imgNum = imgList.size()+2;
		}else{
			imgNum = imgList.size();
		}
		for (int i= 0; i<imgNum; i++) {
			ImageView iv = new ImageView(getActivity());
			if(i==0){
				bitmapUtils.display(iv, ConstantsUtil.PhotoUri.concat(imgList.get(imgList.size()-1).getImgUrl()));
			}else if(i==imgNum-1){
				bitmapUtils.display(iv,  ConstantsUtil.PhotoUri.concat(imgList.get(0).getImgUrl()));
			}else{
				bitmapUtils.display(iv, ConstantsUtil.PhotoUri.concat(imgList.get(i-1).getImgUrl()));
			}
			mViews.add(iv);
		}
	
		guideViewAdapter = new ViewPagerAdapter(mViews);
		vpGoodsPhoto.setAdapter(guideViewAdapter);
		// Opens on page 1, the first real image, so a swipe back reaches the left padding page.
		vpGoodsPhoto.setCurrentItem(1);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// Skips the wrap when imgNum is below 4, i.e. with zero or one image, where there are no
		// padding pages.
		if((imgNum-2)<2){
			return;
		}
	
		int pageIndex =index;
		// Landing on a padding page jumps, without animation, to the real page showing the same
		// image. With imgNum 5, index 0 jumps to 3 and index 4 jumps to 1.
		if(index == 0){
			pageIndex =(imgNum-2);
		}else if(index ==(imgNum-1)){
			pageIndex = 1;
		}
		if(index !=pageIndex){
			vpGoodsPhoto.setCurrentItem(pageIndex, false);
		}
	}




}
