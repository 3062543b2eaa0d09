/*
 * Sends the user's feedback text as one request and closes after the server accepts it. The submit
 * click runs validateData, which also stores the text in content, then hides the keyboard and
 * posts the task. refresh handles the reply.
 */
package com.pelnolia.app.ui.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.ResultEntity;
import com.pelnolia.app.logic.MainService;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.utils.ConstantsUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 描   述: 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
	@ViewInject(R.id.etFeedBack)
	private EditText etFeedBack;

	/**
	 * Filled only by validateData, so feedBack must run after a successful check.
	 */
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void initView() {
		initSystemBarColor();
		initTitleBar();
		setHeadBtn();
		setHeadTitle("意见反馈");
	}

	@Override
	@OnClick({ R.id.btn_submit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			if (validateData()) {
				// The keyboard closes only when the text passed the check; on empty text it stays
				// open for editing.
				hideSoftInputView();
				feedBack(this);
			}
			break;
		}
	}

	public void feedBack(Context mContext) {
		showProgressBar(mContext, "正在提交...");
		paramsMap = new HashMap<String, Object>();
		// Takes the id of the stored user. getUserEntity returns null when no user is saved, so
		// this screen needs a logged-in user.
		paramsMap.put("userId", InitApplication.mSpUtil.getUserEntity().getPk());
		paramsMap.put("content", content);
		Task mTask = new Task(TaskType.TS_FeedBack, paramsMap);
		MainService.newTask(mTask);
	}

	@Override
	public void refresh(Object... param) {
		hideProgressBar();
		int type = (Integer) param[0];
		switch (type) {
		case TaskType.TS_FeedBack://反馈意见
			if (ConstantsUtil.NetworkStatus) {
				ResultEntity resultEntity = (ResultEntity) param[1];
				// Result 0 keeps the screen open with the server message, and 1 shows the message
				// and closes. Other values change nothing besides hiding the progress bar.
				if (resultEntity.getResult() == 0) {
					Toast(getApplicationContext(), resultEntity.getResultInfo());
				} else if (resultEntity.getResult() == 1) {
					Toast(getApplicationContext(), resultEntity.getResultInfo());
					finish();
				}
			} else {
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		}
	}

	@Override
	protected boolean validateData() {
		content = etFeedBack.getText().toString();
		// TextUtils.isEmpty treats only null or length 0 as empty, so text made of spaces alone is
		// sent.
		if (TextUtils.isEmpty(content)) {
			Toast(getApplicationContext(), "请输入反馈内容");
			return false;
		}
		return true;
	}
}
