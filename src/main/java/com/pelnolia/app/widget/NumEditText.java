/*
 * A quantity stepper made of minus and plus buttons and an edit field, all routed through setNum,
 * which keeps num, the field text and the listener in step. The layout is chosen once in the
 * constructor from the view's XML id. setMaxnum must be called before use: maxnum starts at 0, so
 * until then plus does nothing and typed values are clamped down to 1.
 */
package com.pelnolia.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelnolia.app.R;

/**
 * 数量加减器：减号、数量、加号，数量在 1 到 maxnum 之间。
 * 对话框里的（id 为 net_dialog_count）用可输入的布局，列表行里的数量只可点击。
 */
public class NumEditText extends LinearLayout {
	private EditText et_product_num;
	private int num = 1;
	private int maxnum;
	private NumChangedListener numChangedListener;

	public NumEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// getId() already holds the XML android:id here, because the super constructor has read
		// the attributes.
		LayoutInflater.from(context).inflate(getId() == R.id.net_dialog_count ? R.layout.goods_view_num_dialog_edittext
				: R.layout.goods_view_num_edittext, this);
		et_product_num = (EditText) findViewById(R.id.et_product_num);
		findViewById(R.id.iv_product_num_des).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (num > 1) {
					setNum(num - 1);
				}
			}
		});
		findViewById(R.id.iv_product_num_add).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (num < maxnum) {
					setNum(num + 1);
				}
			}
		});
		// 手动输入（与当前数量不同）的数量限制在 1 到 maxnum 之间
		et_product_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is ignored so the field can be cleared while typing. Text equal to
				// num is skipped, which also stops setNum's own setText from re-entering: with
				// maxnum 10, typing 25 calls setNum(10), and the resulting "10" equals num.
				if (s.length() > 0 && Integer.parseInt(s.toString()) != num) {
					setNum(Math.max(1, Math.min(maxnum, Integer.parseInt(s.toString()))));
				}
			}
		});
	}

	public void setMaxnum(int maxnum) {
		this.maxnum = maxnum;
	}

	/** 数量有变化时才通知监听器 */
	public void setNum(int n) {
		boolean changed = n != num;
		num = n;
		String text = String.valueOf(n);
		// Text is rewritten only when it differs, and the cursor moves to the end so typing
		// continues after the digits.
		if (!text.equals(et_product_num.getText().toString())) {
			et_product_num.setText(text);
			et_product_num.setSelection(text.length());
		}
		// changed was taken before num was overwritten, so the listener fires only on a real
		// change.
		if (changed && numChangedListener != null) {
			numChangedListener.numchanged(n);
		}
	}

	public void setNumChangedListener(NumChangedListener listener) {
		numChangedListener = listener;
	}

	public void setNumEditClickListener(OnClickListener listener) {
		et_product_num.setOnClickListener(listener);
	}

	public boolean isEmpty() {
		return et_product_num.getText().length() == 0;
	}
}
