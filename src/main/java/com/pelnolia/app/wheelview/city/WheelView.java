/*
 * Draws a vertical text wheel whose middle row is the selected item, and turns drags and flings
 * into changes of currentItem. Touches go through a GestureDetector: scrolls call drag directly,
 * while flings start the Scroller, and computeScroll feeds each Scroller step into drag as well.
 * drag keeps the shared pair currentItem and offset consistent and notifies listeners through
 * change. onDraw paints the rows from that same pair. When a gesture or fling ends, offset is set
 * back to 0 so the current item snaps to the centre.
 */
package com.pelnolia.app.wheelview.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮：上下拖动或快速滑动选择，中间一行为当前项
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem;
	/** 当前项相对中间一行的偏移（像素） */
	private float offset;
	/**
	 * Scroller Y already passed to drag; computeScroll sends only the difference since the last
	 * step, and onFling resets it to 0 because every fling starts from 0.
	 */
	private int lastScrollY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling so the finger takes over at once.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous Y minus the current one, so negating it moves the
				// content with the finger: dragging down 10px gives distanceY -10 and drag(+10).
				drag(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// Wide bounds, so the fling is stopped at the ends only by drag's clamping, which
				// also force-finishes the scroller.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x3fffffff, 0x3fffffff);
				invalidate();
				return true;
			}
		});
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		offset = 0;
		// Clamped to 0..count-1; with no adapter or an empty one, count-1 is -1 and the max brings
		// the index back to 0.
		change(Math.max(0, Math.min(itemsCount() - 1, index)));
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		// Row height is twice the text size, and both measuring and drawing use it.
		return (int) (paint.getTextSize() * 2);
	}

	private void change(int index) {
		// Listeners hear only real changes, so setting the same index again fires nothing.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	/** 内容下移 dy 像素，越过半行就换当前项，两端停住 */
	private void drag(float dy) {
		// Worked example with h = 36 and currentItem 5: dragging down 20px gives offset 20,
		// round(20/36) = 1, index 4, and offset 20 - 36 = -16, so item 4 now sits 16px above the
		// centre.
		int h = itemHeight();
		offset += dy;
		int index = Math.max(0, Math.min(itemsCount() - 1, currentItem - Math.round(offset / h)));
		// This uses the old currentItem, so change(index) has to come after it.
		offset -= (currentItem - index) * h;
		// At the first item pulled down, or at the last pulled up, offset is pinned to 0 and any
		// fling is stopped, so the wheel cannot run past either end.
		if (index == 0 && offset > 0 || index >= itemsCount() - 1 && offset < 0) {
			offset = 0;
			scroller.forceFinished(true);
		}
		change(index);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// If the detector did not consume an UP or CANCEL and no fling is running, the drag ended
		// without a fling, so the leftover offset is dropped and the item snaps to the centre.
		if (!gestureDetector.onTouchEvent(event)
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			offset = 0;
			invalidate();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Returns true while a fling is still running; once it is over, nothing more is drawn from
		// here.
		if (scroller.computeScrollOffset()) {
			drag(scroller.getCurrY() - lastScrollY);
			lastScrollY = scroller.getCurrY();
			// On the fling's last step the remaining offset is cleared so the item snaps to the
			// centre.
			if (scroller.isFinished()) {
				offset = 0;
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height asks for visibleItems rows, e.g. 5 × itemHeight, within whatever the parent
		// allows.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		float center = getHeight() / 2f;
		paint.setColor(0xffeeeeee);
		canvas.drawRect(0, center - h / 2f, getWidth(), center + h / 2f, paint);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centres the glyphs vertically: ascent is negative, so subtracting (ascent+descent)/2
		// lowers the baseline by half the glyph height, and offset then shifts every row together.
		float baseline = center + offset - (fm.ascent + fm.descent) / 2;
		// One extra row beyond each edge is drawn so a row sliding in during a drag is already
		// visible; visibleItems 5 gives i from -3 to 3.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (index >= 0 && index < itemsCount()) {
				// Only the centre row (i == 0) gets the first colour; all others use the second.
				paint.setColor(i == 0 ? 0xff000000 : 0xff999999);
				canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, baseline + i * h, paint);
			}
		}
	}
}
