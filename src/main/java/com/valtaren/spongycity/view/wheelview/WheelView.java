/*
 * A vertical picker that shows five rows around the selected index and moves by whole rows. A
 * touch drag only sets a temporary pixel offset that onDraw uses. On release the offset is rounded
 * to a number of rows and applied through setCurrentItem, which clamps the index, or wraps it when
 * cyclic. Scroll listeners hear a start on the first move and a finish when the drag ends. The
 * adapter supplies the item count and the texts.
 */
package com.valtaren.spongycity.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.valtaren.spongycity.view.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动按整条移动，松手时停在最近的一条
 */
public class WheelView extends View {

    private NumericWheelAdapter mAdapter;
    private int mCurrentItem;
    private final int mVisibleItems = 5;
    private boolean mCyclic;
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final int mItemHeight;
    private float mDownY;
    private float mOffset;
    private boolean mScrolling;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
        // The row height is fixed at construction; 16sp at density 2 is 32px, giving rows of 70px.
        mItemHeight = (int) (textSize * 2.2f);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        mAdapter = adapter;
        // Re-applies the current index so it is clamped or wrapped to the new adapter's count.
        setCurrentItem(mCurrentItem);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count > 0) {
            // Cyclic mode wraps with a double modulo so negative values land in range; -1 with 10
            // items becomes 9. Otherwise the index is clamped to 0..count-1. With no items the
            // index is kept as given.
            index = mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        mCurrentItem = index;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height within the parent's spec; the width uses the default size.
        int height = resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                if (getParent() != null) {
                    // Stops the parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScrolling) {
                    mScrolling = true;
                    for (OnWheelScrollListener l : mScrollingListeners) {
                        l.onScrollingStarted(this);
                    }
                }
                // The offset is always measured from the down position, not accumulated, so
                // dragging back to the start returns it to zero.
                mOffset = event.getY() - mDownY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = event.getY() - mDownY;
                // Dragging down shows earlier items, so steps are subtracted. An offset of +150px
                // with 70px rows rounds to 2 and moves the index back by two.
                int steps = Math.round(mOffset / mItemHeight);
                mOffset = 0;
                // A tap with no move and less than half a row of travel changes nothing and sends
                // no callbacks.
                if (mScrolling || steps != 0) {
                    setCurrentItem(mCurrentItem - steps);
                    mScrolling = false;
                    for (OnWheelScrollListener l : mScrollingListeners) {
                        l.onScrollingFinished(this);
                    }
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        if (count == 0) {
            return;
        }
        // Whole rows of offset shift the drawn index, and the remainder moves the rows within one
        // row height. An offset of 150 with 70px rows gives shift 2 and rest 10.
        int shift = (int) (mOffset / mItemHeight);
        float rest = mOffset - shift * mItemHeight;
        // Draws i = -3..3, one extra row beyond the five on each side, so rows partly scrolled in
        // at the edges are filled.
        int half = mVisibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem - shift + i;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * mItemHeight + rest;
            mTextPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of descent plus ascent centres the text vertically on y.
            canvas.drawText(mAdapter.getItemText(index).toString(), x, y - (mTextPaint.descent() + mTextPaint.ascent()) / 2f, mTextPaint);
        }
    }
}
