/*
 * Shows a bottom-anchored dialog for one order, with share buttons that send a web card about the
 * order through the Umeng share SDK. builder must run first: it stores the activity and order that
 * onClick, shareApp and web later read, inflates the layout, shows the dialog, and only then wires
 * the buttons. Each share button maps to one SHARE_MEDIA platform; shareApp builds a ShareAction
 * whose payload comes from web, and umShareListener reports the outcome in a toast.
 */
package com.pelnolia.app.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnolia.app.R;
import com.pelnolia.app.entity.OrderEntity;
import com.pelnolia.app.utils.ConstantsUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 描述:  订单分享弹出的dialog
 */
public class ShareDialog implements View.OnClickListener{

	private Context 			context;
	private Dialog 				dialog;
	private Display 			display;
	private ImageView           about_share_wx,about_share_we,about_share_qq,about_share_qz,alertOk_btn;
	private TextView            order_dialog_name,order_dialog_code,order_dialog_phone,order_dialog_address;
	private LinearLayout lL_order_share;

	private OrderEntity shareOrderEntity;
	//分享使用变量
	private Activity mActivity;
	/**
	 * Share-board callback that shares to the picked platform with the same payload as shareApp. A
	 * null platform means a custom board button; only the one keyed "umeng_sharebutton_custom"
	 * reacts, with a toast.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener(){
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			if (share_media == null){
				if (snsPlatform.mKeyword.equals("umeng_sharebutton_custom")){
					Toast.makeText(mActivity, "add button success" , Toast.LENGTH_LONG).show();
				}
			} else {
				new ShareAction(mActivity).setPlatform(share_media).setCallback(umShareListener).withMedia(web(share_media))
						.share();
			}
		}
	};
	/**
	 * Reports each outcome in a toast that names the platform; errors also log the throwable's
	 * message when one is given, and nothing happens on start.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(mActivity,platform + "分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mActivity,platform + "分享失败啦", Toast.LENGTH_SHORT).show();
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(mActivity,platform + "已取消分享", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}
	};

	/**
	 * Takes the default display from the context's window service; no view is built until builder.
	 */
	public ShareDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Must run before any click, since web reads shareOrderEntity and the share calls use
	 * mActivity as their host. Returns this so the call can be chained.
	 */
	public ShareDialog builder(Activity mActivity,OrderEntity shareOrderEntity) {
		this.mActivity = mActivity;
		this.shareOrderEntity = shareOrderEntity;
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.order_dialog, null);
		//初始化布局
		lL_order_share = (LinearLayout) view.findViewById(R.id.lL_order_share);
		order_dialog_name = (TextView) view.findViewById(R.id.order_dialog_name);
		order_dialog_code = (TextView) view.findViewById(R.id.order_dialog_code);
		order_dialog_phone = (TextView) view.findViewById(R.id.order_dialog_phone);
		order_dialog_address = (TextView) view.findViewById(R.id.order_dialog_address);
		about_share_we = (ImageView) view.findViewById(R.id.about_share_we);
		about_share_wx = (ImageView) view.findViewById(R.id.about_share_wx);
		about_share_qq = (ImageView) view.findViewById(R.id.about_share_qq);
		about_share_qz = (ImageView) view.findViewById(R.id.about_share_qz);
		alertOk_btn = (ImageView) view.findViewById(R.id.alertOk_btn);

		// The share row is made visible before the dialog is built.
		lL_order_share.setVisibility(View.VISIBLE);
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		Window dialogWindow = dialog.getWindow();
		// The layout is inflated with a null root, so its size comes from the params given to
		// setContentView below: full width and content height, at the bottom of the screen.
		dialogWindow.setGravity(Gravity.BOTTOM);
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);

		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.show();

		// Clicks are wired after show; all go to this object's onClick, which switches on the view
		// id.
		about_share_we.setOnClickListener(this);
		about_share_wx.setOnClickListener(this);
		about_share_qq.setOnClickListener(this);
		about_share_qz.setOnClickListener(this);
		alertOk_btn.setOnClickListener(this);
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.alertOk_btn:
				dialog.dismiss();
				break;
			// about_share_we maps to SHARE_MEDIA.WEIXIN and about_share_wx to WEIXIN_CIRCLE; the
			// two QQ ids map to QQ and QZONE.
			case R.id.about_share_we :
				//分享微信
				shareApp(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.about_share_wx:
				shareApp(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.about_share_qq:
				shareApp(SHARE_MEDIA.QQ);
				break;
			case R.id.about_share_qz:
				shareApp(SHARE_MEDIA.QZONE);
				break;
		default:
			break;

		}
	}

	/**
	 * Opens the share for one platform with mActivity as host; the result reaches umShareListener.
	 */
	private void shareApp(SHARE_MEDIA media){
		new ShareAction(mActivity).setPlatform(media).setCallback(umShareListener)
				.withMedia(web(media)).share();
	}

	/**
	 * Builds the card with the order name as title, a fixed description and a fixed link. The
	 * image URL is ConstantsUtil.PhotoUri followed by the order's image path, and String.concat
	 * throws if that path is null. The image carries a thumb made from the same URL.
	 */
	protected UMWeb web(SHARE_MEDIA platform) {
		String orderImg = shareOrderEntity.getImgUrl();
		UMImage image = new UMImage(mActivity, ConstantsUtil.PhotoUri.concat(orderImg));
		UMImage thumb =  new UMImage(mActivity, ConstantsUtil.PhotoUri.concat(orderImg));
		image.setThumb(thumb);
		String title = shareOrderEntity.getName();
		String shortTitle = "欢迎你，上来。我发现了这个，快来看看吧";
		String original = "https://www.baidu.com/?tn=57095150_1_oem_dg";

		UMWeb web = new UMWeb(original);
		web.setTitle(title);//标题
		web.setDescription(shortTitle);//描述
		// Only WEIXIN and WEIXIN_CIRCLE get the picture; QQ and QZONE receive the card without
		// one.
		if(platform.equals(SHARE_MEDIA.WEIXIN)||platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE))
			web.setThumb(image);  //缩略图

		return web;
	}
}
