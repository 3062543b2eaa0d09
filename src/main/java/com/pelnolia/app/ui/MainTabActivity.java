/*
 * Alternative main screen built on the platform TabHost: four tabs are registered under fixed
 * tags, and checking a radio button switches the current tab by its tag. onCreate sets the layout,
 * injects annotated views and handlers, builds the tabs, tints the status bar on newer systems,
 * registers the push message receiver and starts the background service when its running flag is
 * clear. The receiver is unregistered in onDestroy. A static flag follows onResume and onPause.
 * Back presses follow the same two-press exit rule.
 */
package com.pelnolia.app.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.pelnolia.app.AppManager;
import com.pelnolia.app.R;
import com.pelnolia.app.jpush.ExampleUtil;
import com.pelnolia.app.logic.MainService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class MainTabActivity extends TabActivity {
  
    /**
     * Each tag is used both when the tab is added and when onCheckedChanged switches tabs, so the
     * two uses must match or setCurrentTabByTag finds no tab.
     */
    public static final String TAB_Scene = "Scene";
    public static final String TAB_Category = "Category";
    public static final String TAB_Foryou = "Foryou";
    public static final String TAB_Owner = "Owner";
    
    /**
     * Taken from getTabHost in onCreate and null until then, so initTabWidget and onCheckedChanged
     * rely on onCreate having run first.
     */
    private TabHost mTabHost;
    
    /**
     * True from onResume until onPause; public and static so other classes can check whether this
     * screen is in front.
     */
    public static boolean isForeground = false;
    public static final String MESSAGE_RECEIVED_ACTION = "com.gxlz.mrms.jpush.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Kept so that onDestroy unregisters the same instance that was registered in onCreate.
     */
    private MessageReceiver mMessageReceiver;
    @ViewInject(R.id.tabHostRadioGroup) private RadioButton tabHostRadioGroup;
    @ViewInject(R.id.tabHostRadioGroup) private RadioGroup tabHost_radioGroup;

    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always show it.
     */
    private long exitTime = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabhost);
        //xutils的注解模式
        ViewUtils.inject(this);
        
        // Must come after setContentView, which supplies the TabHost, and before initTabWidget,
        // which adds tabs to it.
        mTabHost = getTabHost();
        initTabWidget();
        
        initSystemBarColor();
        registerMessageReceiver(); // used for receive msg
		// 如果服务没有启动，则启动服务
		if (!MainService.isrun) {
			Intent it = new Intent(MainTabActivity.this, MainService.class);
			startService(it);
		}
    }
    
    /**
     * 初始化 选项卡
     */
    private void initTabWidget() {
        // The tag also serves as the indicator label. Add order fixes the tab indexes, and the
        // first tab added, Scene, becomes the current tab. No tab embeds this screen again: each
        // shows the tab content area itself.
        TabHost.TabSpec ts_Scene = mTabHost
                .newTabSpec(TAB_Scene)
                .setIndicator(TAB_Scene);
        ts_Scene.setContent(android.R.id.tabcontent);
        mTabHost.addTab(ts_Scene);
        
        TabHost.TabSpec ts_Category = mTabHost
                .newTabSpec(TAB_Category)
                .setIndicator(TAB_Category);
        ts_Category.setContent(android.R.id.tabcontent);
        mTabHost.addTab(ts_Category);
        
        TabHost.TabSpec ts_Foryou = mTabHost
                .newTabSpec(TAB_Foryou)
                .setIndicator(TAB_Foryou);
        ts_Foryou.setContent(android.R.id.tabcontent);
        mTabHost.addTab(ts_Foryou);
        
        TabHost.TabSpec ts_Owner = mTabHost
                .newTabSpec(TAB_Owner)
                .setIndicator(TAB_Owner);
        ts_Owner.setContent(android.R.id.tabcontent);
        mTabHost.addTab(ts_Owner);
    }
    
    /**
     * Maps each radio button id to a tab tag; an id with no matching case leaves the current tab
     * unchanged.
     */
    @OnRadioGroupCheckedChange(R.id.tabHostRadioGroup)
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.tabHostScene:
                mTabHost.setCurrentTabByTag(TAB_Scene);
                break;
            case R.id.tabHostCategory:
                mTabHost.setCurrentTabByTag(TAB_Category);
                break;
            case R.id.tabHostForyou:
                mTabHost.setCurrentTabByTag(TAB_Foryou);
                break;
            case R.id.tabHostMyself:
                mTabHost.setCurrentTabByTag(TAB_Owner);
                break;
        }
    }

    protected void initSystemBarColor() {

		// FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so older versions keep the
		// default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = MainTabActivity.this.getWindow();
			// A translucent status bar lets the window draw beneath it, and the tint manager then
			// fills that strip with the theme colour.
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(
					MainTabActivity.this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setTintColor(this.getResources().getColor(
					R.color.theme_bg_color));
		}

	}
    
    /**
     * Acts only on the push message action and builds "message : ..." text, adding an "extras :
     * ..." line when ExampleUtil.isEmpty reports that extras has content.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + message + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
            }
        }
    }
    
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // For ordered broadcasts, receivers with higher priority run first, so this one comes
        // ahead of lower-priority receivers.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }
    
    @Override
    protected void onResume() {
        // Set before super and cleared in onPause, so it is true only while this screen is
        // resumed.
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        // Matches the registration made in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        int keyCode = event.getKeyCode();

        // Only the back key's press-down is consumed here; its release and all other keys fall
        // through to the normal dispatch.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // Worked example: with exitTime 20000 and a press at 21000, the gap of 1000 is not
            // above 2000, so the app exits. A press at 23000 shows the toast and sets exitTime to
            // 23000.
            if ((System.currentTimeMillis() - this.exitTime) > 2000L) {// 两秒内再按一次返回键才退出应用
                Toast.makeText(getApplicationContext(), R.string.app_exit,
                        Toast.LENGTH_SHORT).show();
                this.exitTime = System.currentTimeMillis();
                handled = true;
            }else{
                AppManager.getAppManager().AppExit(MainTabActivity.this);
                handled = true;
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

}
