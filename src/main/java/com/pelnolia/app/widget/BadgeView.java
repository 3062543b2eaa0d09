/*
 * Shows a pill-shaped count label on a corner of a target view. It starts GONE. On its first
 * show() it replaces the target in its parent with a new FrameLayout that holds the target and the
 * badge, then positions itself with the gravity chosen by setBadgePosition. A position set after
 * show takes effect on the next show() call.
 */
package com.pelnolia.app.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 目标视图角上的数字标记
 */
public class BadgeView extends TextView {
	private View target;
	private int gravity = Gravity.TOP | Gravity.RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xffff0000);
		// A large corner radius makes the background round at both ends whatever the text width.
		bg.setCornerRadius(100);
		setBackgroundDrawable(bg);
		setTextColor(0xffffffff);
		setGravity(Gravity.CENTER);
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setVisibility(GONE);
	}

	/** 1 左上, 2 右上, 3 左下, 4 右下, 5 居中 */
	public void setBadgePosition(int position) {
		// Odd positions are left and even ones right; 1–2 are top and the rest bottom, so 4 gives
		// RIGHT|BOTTOM. Values outside 1–5 still map, e.g. 6 also gives RIGHT|BOTTOM.
		gravity = position == 5 ? Gravity.CENTER
				: (position % 2 == 1 ? Gravity.LEFT : Gravity.RIGHT) | (position <= 2 ? Gravity.TOP : Gravity.BOTTOM);
	}

	/** 第一次显示时用一个FrameLayout替换目标，把目标和标记放进去 */
	public void show() {
		// Only the first show reparents, because afterwards the badge already has the container as
		// its parent; the target must already be attached to a ViewGroup at that point.
		if (getParent() == null) {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this);
			// The container takes the target's old index and layout params, so the surrounding
			// layout stays as it was.
			parent.addView(container, index, lp);
		}
		// Params are rebuilt on every show so the latest gravity is applied.
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
