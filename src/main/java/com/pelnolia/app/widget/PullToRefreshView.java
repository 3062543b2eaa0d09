/*
 * Wraps one scrollable child with a pull-to-refresh header above it and a load-more footer below
 * it. onInterceptTouchEvent records where the touch went down and takes over the gesture once
 * pullState sees a drag past the touch slop at an edge the child cannot scroll past. onTouchEvent
 * then flips the arrow and text as the drag crosses mThreshold, and on release past it marks that
 * side as refreshing and calls its listener. The caller must finish with onHeaderRefreshComplete
 * or onFooterRefreshComplete, because no new pull starts until then.
 */
package com.pelnolia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnolia.app.R;

/**
 * 下拉刷新、上拉加载更多：包住一个列表或网格，头部和尾部只在拖动和刷新时显示
 */
public class PullToRefreshView extends LinearLayout {
	private View mTarget, mHeaderView, mFooterView;
	private TextView mHeaderTextView, mHeaderUpdateTextView, mFooterTextView;
	private boolean mEnablePullToRefresh = true, mEnablePullLoadMoreDataStatus = true;
	private boolean mHeaderRefreshing, mFooterRefreshing;
	/** 1 下拉, -1 上拉, 0 无 */
	private int mPullState;
	private float mDownY;
	/**
	 * mThreshold is 60dp in pixels, e.g. 180px at density 3.
	 */
	private final int mTouchSlop, mThreshold;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The wrapped list must be the first XML child; it is read before the header is inserted
		// at index 0 and the footer appended after it.
		mTarget = getChildAt(0);
		// 列表占满时让出尾部的位置
		if (mTarget.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
			mTarget.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		addView(mHeaderView, 0);
		addView(mFooterView);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getY();
			mPullState = 0;
		}
		// Only MOVE events are intercepted, and only once a direction is set; DOWN is never taken,
		// so the child still gets taps and its own scrolling.
		return e.getAction() == MotionEvent.ACTION_MOVE && pullState(e.getY() - mDownY) != 0;
	}

	private int pullState(float dy) {
		// The direction is fixed once per gesture and kept until release, and none is chosen while
		// either side is refreshing. With a 24px slop, dragging 30px down while the list is at its
		// top gives 1.
		if (mPullState == 0 && !mHeaderRefreshing && !mFooterRefreshing) {
			// canScrollVertically(-1) false means the child is already at its top; (1) false means
			// it is at its bottom.
			if (dy > mTouchSlop && mEnablePullToRefresh && !mTarget.canScrollVertically(-1)) {
				mPullState = 1;
			} else if (dy < -mTouchSlop && mEnablePullLoadMoreDataStatus && !mTarget.canScrollVertically(1)) {
				mPullState = -1;
			}
		}
		return mPullState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// dy is measured from the DOWN recorded during interception, so the distance includes the
		// slop.
		float dy = e.getY() - mDownY;
		int action = e.getAction();
		// pullState is asked again here because, when no child takes the touch, MOVE events arrive
		// directly without passing through interception.
		if (action == MotionEvent.ACTION_MOVE && pullState(dy) != 0) {
			// Release is reached at mThreshold either way: with 180px, a 200px pull shows the
			// release text and turns the header arrow to 180, while the footer arrow goes the
			// opposite way.
			boolean release = Math.abs(dy) >= mThreshold;
			if (mPullState == 1) {
				showState(mHeaderView, R.id.pull_to_refresh_image, R.id.pull_to_refresh_progress, false, release ? 180 : 0);
				mHeaderTextView.setText(release ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull);
			} else {
				showState(mFooterView, R.id.pull_to_load_image, R.id.pull_to_load_progress, false, release ? 0 : 180);
				mFooterTextView.setText(release ? R.string.pull_to_refresh_footer_release : R.string.pull_to_refresh_footer_pull);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// A CANCEL never refreshes, even past the threshold.
			boolean refresh = action == MotionEvent.ACTION_UP && Math.abs(dy) >= mThreshold;
			if (mPullState == 1) {
				if (refresh) {
					mHeaderRefreshing = true;
					showState(mHeaderView, R.id.pull_to_refresh_image, R.id.pull_to_refresh_progress, true, 0);
					mHeaderTextView.setText(R.string.pull_to_refresh_refreshing);
					if (mOnHeaderRefreshListener != null) {
						mOnHeaderRefreshListener.onHeaderRefresh(this);
					}
				} else {
					mHeaderView.setVisibility(GONE);
				}
			} else if (mPullState == -1) {
				if (refresh) {
					mFooterRefreshing = true;
					showState(mFooterView, R.id.pull_to_load_image, R.id.pull_to_load_progress, true, 0);
					mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing);
					if (mOnFooterRefreshListener != null) {
						mOnFooterRefreshListener.onFooterRefresh(this);
					}
				} else {
					mFooterView.setVisibility(GONE);
				}
			}
			// Cleared so the next gesture chooses its direction afresh.
			mPullState = 0;
		}
		// Always consumes, so the rest of the gesture keeps arriving here.
		return true;
	}

	/** 显示头部或尾部：箭头（按方向旋转）或进度条 */
	private void showState(View v, int imageId, int progressId, boolean refreshing, int rotation) {
		v.setVisibility(VISIBLE);
		View image = v.findViewById(imageId);
		image.setVisibility(refreshing ? GONE : VISIBLE);
		image.setRotation(rotation);
		v.findViewById(progressId).setVisibility(refreshing ? VISIBLE : GONE);
	}

	/**
	 * The last-updated line stays visible afterwards and shows again on the next pull.
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		mHeaderUpdateTextView.setText(lastUpdated);
		mHeaderUpdateTextView.setVisibility(VISIBLE);
		onHeaderRefreshComplete();
	}

	public void onHeaderRefreshComplete() {
		// Clearing the flag lets pullState start a new pull.
		mHeaderRefreshing = false;
		mHeaderView.setVisibility(GONE);
	}

	public void onFooterRefreshComplete() {
		mFooterRefreshing = false;
		mFooterView.setVisibility(GONE);
	}

	public void setEnablePullToRefresh(boolean enable) {
		mEnablePullToRefresh = enable;
	}

	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		mEnablePullLoadMoreDataStatus = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
