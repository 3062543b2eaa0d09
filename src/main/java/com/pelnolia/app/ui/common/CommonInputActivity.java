/*
 * Edits one text value described by a CommonInputModel taken from the "CONST_INPNUT" extra.
 * initView picks the keyboard type and a length cap from the model, prefills any existing text and
 * shows how many characters remain. A text watcher then keeps restLength and the hint label
 * current and replaces the text with StringUtils.stringFilter's result whenever the two differ.
 * The save button writes the text back into the model and returns it to the caller.
 */
package com.pelnolia.app.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.common.entity.CommonInputModel;
import com.pelnolia.app.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 模板信息输入框
 */
public class CommonInputActivity extends BaseActivity {

	@ViewInject(R.id.edtInput)
	private EditText edtInput;

	@ViewInject(R.id.tvHint)
	private TextView tvHint;

	@ViewInject(R.id.btnRightSave)
	private Button btnRightSave;

	private CommonInputModel commInput = new CommonInputModel();

	/**
	 * Length cap for the field; restLength is this cap minus the current text length and is what
	 * tvHint shows.
	 */
	private int maxLength;
	private int restLength;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_input);
		ViewUtils.inject(this);

		initView();

	}

	protected void initView() {

		// 设置系统状态栏
		initSystemBarColor();

		// 设置标题栏
		initTitleBar();

		// 设置默认头部右部按钮
		setHeadBtn();

		// 显示保存按钮
		btnRightSave.setVisibility(View.VISIBLE);

		commInput = (CommonInputModel) getIntent().getSerializableExtra(
				"CONST_INPNUT");

		setHeadTitle(commInput.getTitle());

		maxLength = commInput.getLen();
		restLength = commInput.getLen();

		// 输入类型
		switch (commInput.getType()) {

		// Type 1 forces the cap to 11 whatever len says, type 2 allows decimals, type 3 uses the
		// email keyboard, and any other value keeps the layout's keyboard and the model's len.
		case 1:// 电话输入
			edtInput.setInputType(InputType.TYPE_CLASS_PHONE);
			maxLength = 11;
			break;
		case 2:// 数字带点号
			edtInput.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			break;
		case 3:// 邮件
			edtInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		default:
			break;
		}

		// 输入长度限制
		if (!TextUtils.isEmpty(commInput.getInputs())) {
			edtInput.setText(commInput.getInputs());
			edtInput.setHint(commInput.getHints());

			// With len 20 and prefilled "abc", the remainder is 17 and the label reads 17.
			restLength = maxLength - commInput.getInputs().length();
			tvHint.setText("还可以输入" + restLength + "个字");

		} else {
			edtInput.setHint(commInput.getHints());
			restLength = maxLength;
			tvHint.setText("还可以输入" + restLength + "个字");
		}

		// Set after the prefill, so the filter limits the user's later edits.
		edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });

		// Shows the keyboard after 500 ms so the edit box is on screen and focused first. The task
		// runs on the main thread.
		edtInput.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edtInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edtInput, 0);
			}
		}, 500);

		// Attached after the prefill, so setting the initial text does not trigger the watcher.
		setInPutListener();

	}

	/**
	 * 描述输入改变时候的处理
	 */
	private void setInPutListener() {

		edtInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Only recomputed here; afterTextChanged then shows the new count, overwriting the
				// older value that beforeTextChanged wrote.
				restLength = maxLength - edtInput.getText().length();

				// 保存的字符串
				String inputStr = edtInput.getText().toString();
				String temp = StringUtils.stringFilter(inputStr);

				// Resetting only on a difference matters because setText fires this watcher again;
				// without the check each call would trigger another.
				if (!inputStr.equals(temp)) {
					edtInput.setText(temp);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				tvHint.setText("还可以输入" + restLength + "个字");
			}

			@Override
			public void afterTextChanged(Editable s) {
				tvHint.setText("还可以输入" + restLength + "个字");
			}
		});
	}

	@Override
	@OnClick({ R.id.btnRightSave })
	public void onClick(View v) {

		Intent mIntent = new Intent();
		switch(v.getId()){
		
			case R.id.btnRightSave:
				
				// Stores the text as it stands in the field, already passed through the filter by
				// the watcher.
				commInput.setInputs(edtInput.getText().toString());
				mIntent.putExtra("CONST_INPNUT", commInput);
				setResult(RESULT_OK, mIntent);
				finish();
				
				break;
			default:
				break;
		}
	}

	@Override
	protected boolean validateData() {

		// onClick saves without calling this.
		return false;
	}

	@Override
	public void refresh(Object... param) {

	}

}
