/*
 * Shows the app-recommendation screen, where each of four share buttons picks a SHARE_MEDIA
 * platform. onClick maps the clicked view id to that platform, and shareApp builds a ShareAction
 * with the single umShareListener as its callback and web as the link card it sends. The listener
 * only reports the outcome with toasts; nothing else in the activity reacts to it.
 */
package com.pelnolia.app.ui.usercenter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 描   述: 推荐我们
 */
@SuppressWarnings("unused")
public class AboutAppActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_app);
		// Injection must run after setContentView so the @OnClick binding can find the four
		// buttons in the inflated layout.
		ViewUtils.inject( this );
		initView();
	}

	@Override
	protected void initView() {
		initSystemBarColor();
		initTitleBar();
		setHeadBtn();
		setHeadTitle("应用推荐");
	}

	/**
	 * No background task is started from this screen, so the task-result callback has nothing to
	 * handle.
	 */
	@Override
	public void refresh(Object... param) {

	}

	@Override
	@OnClick({ R.id.about_share_we,R.id.about_share_wx,R.id.about_share_qq,R.id.about_share_qz })
	public void onClick(View v) {
		// Any id other than the four annotated buttons falls to default and shares nothing.
		switch (v.getId()) {
			case R.id.about_share_we://微信
				shareApp(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.about_share_wx://微信朋友圈
				shareApp(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.about_share_qq://QQ
				shareApp(SHARE_MEDIA.QQ);
				break;
			case R.id.about_share_qz://QQ空间
				shareApp(SHARE_MEDIA.QZONE);
				break;
			default:
				break;
		}
	}
	@Override
	protected boolean validateData() {
		// Nothing is validated here; the false result is not consulted anywhere in this class.
		return false;
	}

	//分享结果的监听，用于提示用户分享的结果
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(AboutAppActivity.this, platform + "分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(AboutAppActivity.this, platform + "分享失败啦", Toast.LENGTH_SHORT).show();
			// The error object may be absent, so its message is logged only when present.
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(AboutAppActivity.this, platform + "已取消分享", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

	};

	/**
	 * 推荐给好友，友盟分享
	 */
	private void shareApp(SHARE_MEDIA type)
	{
		// The card is rebuilt on every share with the chosen platform, because web attaches a
		// thumbnail only for WEIXIN and WEIXIN_CIRCLE.
		new ShareAction(this)
				.setPlatform(type)
				.setCallback(umShareListener)
				.withMedia(web(type))
				.share();

	}

	// 分享所需网页
	protected UMWeb web(SHARE_MEDIA type) {
		UMImage image = new UMImage(this, R.drawable.app_logo);// 本地图片
		String text = "上来";// 分享的标题
		String shortText = "欢迎你，上来。第一手机购物App";// 分享简短描述
		String webUrl = "http://zhushou.360.cn/detail/index/soft_id/3993322?from=onebox";// 分享的页面地址
		UMWeb web = new UMWeb(webUrl);
		web.setTitle(text);// 标题
		web.setDescription(shortText);// 描述
		// QQ and QZONE get the title, description and link without a thumbnail; only the two
		// WEIXIN platforms carry the app logo.
		if (type.equals(SHARE_MEDIA.WEIXIN) || type.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) web.setThumb(image);// 本地缩略图，仅分享给微信时设置
		return web;
	}

}
