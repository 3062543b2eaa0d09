/*
 * Shows a drop-down list of job names under an anchor view. dataPopupWindow fills the ListView
 * with each JobEntity's name in list order, so a clicked position indexes the same list the caller
 * passed in. showPopupWindow sizes the popup to the anchor's width and opens it below the anchor.
 */
package com.pelnolia.app.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelnolia.app.entity.JobEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 锚点下方弹出的职业列表
 */
public class CustomPopupWindow {
	private Activity activity;
	private ListView listView;
	private PopupWindow popupWindow;

	public CustomPopupWindow(Activity activity) {
		this.activity = activity;
		listView = new ListView(activity);
		// Focusable popup (last argument true); together with a background and outside-touchable,
		// a tap outside dismisses it.
		popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		popupWindow.setOutsideTouchable(true);
	}

	public void dataPopupWindow(List<JobEntity> list) {
		List<String> names = new ArrayList<String>();
		for (JobEntity job : list) {
			names.add(job.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void showPopupWindow(View anchor) {
		// Width is read at show time, so the anchor must already be laid out, otherwise it is 0.
		popupWindow.setWidth(anchor.getWidth());
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
