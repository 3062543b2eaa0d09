/*
 * Builds a two-button prompt dialog from the custom_alertdialog layout through chained setters.
 * builder must be called first: it inflates the view, finds the title, message and button views,
 * and creates the Dialog that every other method uses. Each button runs the caller's listener and
 * then dismisses the dialog.
 */
package com.pelnolia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnolia.app.R;

/**
 * 提示对话框：标题、内容、确定和取消按钮
 */
public class CustomAlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title, txt_msg;
	private Button btn_neg, btn_pos;

	public CustomAlertDialog(Context context) {
		this.context = context;
	}

	/** res 是窗口动画样式时才用它（也会传进动画资源） */
	public CustomAlertDialog builder(int res) {
		// Inflated without a root, then handed to the Dialog as its content view.
		View view = LayoutInflater.from(context).inflate(R.layout.custom_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// Window animations are set only when res names a style resource; resources of any other
		// type are left alone.
		if ("style".equals(context.getResources().getResourceTypeName(res))) {
			dialog.getWindow().setWindowAnimations(res);
		}
		return this;
	}

	public CustomAlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public CustomAlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(btn_pos, text, listener);
	}

	public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(btn_neg, text, listener);
	}

	private CustomAlertDialog setButton(Button btn, String text, final View.OnClickListener listener) {
		btn.setText(text);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before dismiss, so the dialog closes whatever the
				// listener does.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
