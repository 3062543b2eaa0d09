/*
 * Hosts the app's main screen: a radio group of four tabs swaps fragments in the tab content area,
 * and the Scene page is added on first creation. onCreate also registers a receiver for the push
 * message action, starts the background service when its running flag is clear, and stores the
 * display size in static fields. The receiver registered in onCreate is unregistered in onDestroy.
 * A static flag follows onResume and onPause. Back presses go through a two-press exit rule.
 */
package com.pelnolia.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelnolia.app.AppManager;
import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.R;
import com.pelnolia.app.jpush.ExampleUtil;
import com.pelnolia.app.logic.MainService;
import com.pelnolia.app.ui.category.CategoryNewFragment;
import com.pelnolia.app.ui.foryou.ForYouParentFragment;
import com.pelnolia.app.ui.scene.SceneParentFragment;
import com.pelnolia.app.ui.usercenter.UsercenterFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

/**
 * 软件主界面
 */
public class MainActivity extends BaseActivity {
  
    /**
     * True from onResume until onPause; public and static so other classes can check whether this
     * screen is in front without holding a reference to it.
     */
    public static boolean isForeground = false;
    /**
     * The receiver's filter matches only this exact action string, so a broadcast must use it to
     * reach onReceive.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.gxlz.mrms.jpush.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Display size in pixels, written on each onCreate; both stay 0 until the first onCreate has
     * run.
     */
    public static int width=0;
    public static int height=0;
    
    /**
     * Kept so that onDestroy unregisters the same instance that registerMessageReceiver
     * registered.
     */
    private MessageReceiver mMessageReceiver;
    /**
     * Bound by ViewUtils.inject in onCreate and null before that call.
     */
    @ViewInject(R.id.tabHostRadioGroup) private RadioGroup tabHost_radioGroup;

    //4个主要的Fragment
    private SceneParentFragment mSceneParentFragment;
    /**
     * Each tab field holds the last instance created for that tab, or null if the tab was never
     * chosen; hideFragments skips the nulls.
     */
    private CategoryNewFragment mCategoryNewFragment;
    private ForYouParentFragment mForYouParentFragment;
    private UsercenterFragment mUsercenterFragment;
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always count as the first of a pair.
     */
    private long exitTime = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        // The layout must be set before ViewUtils.inject, which looks up the annotated views and
        // handlers in it.
        setContentView(R.layout.activity_main);
        //xutils的注解模式
        ViewUtils.inject(this);
        
        // Shows the Scene tab at start. The checked-change handler runs only when the selection
        // changes, so nothing else adds the first page. A recreated screen gets its page back
        // from the saved state.
        if (savedInstanceState == null) {
            mSceneParentFragment = new SceneParentFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tabcontent, mSceneParentFragment).commit();
        }
        
        initSystemBarColor();
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        registerMessageReceiver(); // used for receive msg
		// 如果服务没有启动，则启动服务
		if (!MainService.isrun) {
			Intent it = new Intent(MainActivity.this, MainService.class);
			startService(it);
		}
		
	    // The static size is overwritten each time onCreate runs, so readers see the size taken at
	    // the most recent creation.
	    WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight() ; 
        
        RadioButton sceneTab = (RadioButton) findViewById(R.id.tabHostScene);
		Drawable sceneIcon =
	    		getResources().getDrawable(R.drawable.selector_tabhost_scene);
		// setCompoundDrawables draws a drawable only inside bounds that are already set, so
		// without this the icon would not show; each tab icon gets the same 40 by 40 pixel box.
		sceneIcon.setBounds(0, 0, 40, 40);
		// The icon goes in the top slot, above the label, and the left, right and bottom slots
		// stay empty.
		sceneTab.setCompoundDrawables(null, sceneIcon, null, null);
		
		RadioButton categoryTab = (RadioButton) findViewById(R.id.tabHostCategory);
		Drawable categoryIcon =
				getResources().getDrawable(R.drawable.selector_tabhost_category);
		categoryIcon.setBounds(0, 0, 40, 40);
		categoryTab.setCompoundDrawables(null, categoryIcon, null, null);
		
		RadioButton forYouTab = (RadioButton) findViewById(R.id.tabHostForyou);
		Drawable forYouIcon =
				getResources().getDrawable(R.drawable.selector_tabhost_foryou);
		forYouIcon.setBounds(0, 0, 40, 40);
		forYouTab.setCompoundDrawables(null, forYouIcon, null, null);
		
		RadioButton myselfTab = (RadioButton) findViewById(R.id.tabHostMyself);
		Drawable myselfIcon =
				getResources().getDrawable(R.drawable.selector_tabhost_myself);
		myselfIcon.setBounds(0, 0, 40, 40);
		myselfTab.setCompoundDrawables(null, myselfIcon, null, null);
    }
    
    @Override
    protected void initView() {}

    @Override
    protected boolean validateData() {
        return false;
    }

    @Override
    public void refresh(Object... param) {}

    @Override
	public void onClick(View v) {
	}

    /**
     * ViewUtils links this method to the radio group's checked-change events during inject, so it
     * runs only when the selection changes.
     */
    @OnRadioGroupCheckedChange(R.id.tabHostRadioGroup)
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every tab fragment created so far gets a hide in the same transaction, before the chosen
        // tab's page is swapped in.
        hideFragments(transaction);

        // Each choice builds a new fragment, and replace removes whatever the container held, so a
        // tab's page starts over each time it is picked; an id with no matching case commits a
        // transaction that holds only the hides.
        switch (checkedId) {
            case R.id.tabHostScene:
                mSceneParentFragment = new SceneParentFragment();
                transaction.replace(R.id.tabcontent, mSceneParentFragment);
                break;
            case R.id.tabHostCategory:
            	mCategoryNewFragment = new CategoryNewFragment();
                transaction.replace(R.id.tabcontent, mCategoryNewFragment);
                break;
            case R.id.tabHostForyou:
            	mForYouParentFragment = new ForYouParentFragment();
            	transaction.replace(R.id.tabcontent, mForYouParentFragment);
                break;
            case R.id.tabHostMyself:
            	mUsercenterFragment = new UsercenterFragment();
            	transaction.replace(R.id.tabcontent, mUsercenterFragment);
                break;
        }
        transaction.commit();
    }
    
    /**
     * Adds a hide only for fields that are not null; tabs that were never opened are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mSceneParentFragment != null) {
            transaction.hide(mSceneParentFragment);
        }
        if (mCategoryNewFragment != null) {
            transaction.hide(mCategoryNewFragment);
        }
        if (mForYouParentFragment != null) {
            transaction.hide(mForYouParentFragment);
        }
        if (mUsercenterFragment != null) {

            transaction.hide(mUsercenterFragment);
        }
    }
    
    /**
     * Acts only on the push message action and builds text from it, for example "message : hi"
     * then "extras : ..." lines, each ending in a newline.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + message + "\n");
                // The extras line is added only when ExampleUtil.isEmpty reports that extras has
                // content.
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
            // Worked example: with exitTime 10000 and a press at 11500, the gap is 1500, not above
            // 2000, so the app exits. A press at exactly 12000 also exits. A press at 12500 shows
            // the toast again and resets exitTime to 12500.
            if ((System.currentTimeMillis() - this.exitTime) > 2000L) {// 两秒内再按一次返回键才退出应用
                Toast.makeText(getApplicationContext(), R.string.app_exit,
                        Toast.LENGTH_SHORT).show();
                this.exitTime = System.currentTimeMillis();
                handled = true;
            }else{
                AppManager.getAppManager().AppExit(MainActivity.this);
                handled = true;
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

}
