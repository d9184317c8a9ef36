/*
 * Puts a ProgressBar above and below the inflated list children. onInterceptTouchEvent watches
 * moves and takes over the gesture once it passes the touch slop toward an edge that the content
 * cannot scroll past and that has a listener; onTouchEvent then compares the distance at release
 * with a 60 dp threshold. While either spinner shows, no new pull starts until onRefreshComplete
 * hides it. The content checked for scrolling is the first visible child between the two spinners.
 */
package com.pelrelin.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical container around a list. Pulling the list down at its top past a threshold shows a
 * spinner above it and calls the header listener; pulling it up at its end does the same below it
 * with the footer listener. onRefreshComplete hides both spinners. No pulling in edit mode.
 */
public class PullToRefreshView extends LinearLayout {

    private final ProgressBar header;
    private final ProgressBar footer;
    /**
     * Distance in pixels a finger must move before the move counts as a pull.
     */
    private final int touchSlop;
    /**
     * 60 dp in pixels; at a density of 2.0 a pull must cover 120 pixels by release.
     */
    private final int threshold;
    private ButtonCallback headerListener;
    private ViewActionListener footerListener;
    private boolean editMode = false;
    /**
     * Y of the last ACTION_DOWN; every pull distance is measured from it.
     */
    private float downY;
    // 1 = pulling down at the top, -1 = pulling up at the end, 0 = not pulling
    private int pullDirection = 0;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new ProgressBar(context);
        footer = new ProgressBar(context);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lists share the room between the two spinners.
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because children inflated into a LinearLayout get
            // LinearLayout.LayoutParams.
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            // Height 0 with weight 1 gives each list an equal share of the space left after the
            // spinners.
            params.height = 0;
            params.weight = 1;
        }
        // The header goes to index 0 and the footer to the end, so getContent can skip the first
        // and last child.
        addView(header, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        addView(footer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    public void setOnHeaderRefreshListener(ButtonCallback listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(ViewActionListener listener) {
        footerListener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** Hides the header and footer spinners. */
    public void onRefreshComplete() {
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private View getContent() {
        // Starts at 1 and stops before the last child to leave out both spinners; null when no
        // list is visible.
        for (int i = 1; i < getChildCount() - 1; i++) {
            if (getChildAt(i).getVisibility() == VISIBLE) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A visible spinner means a refresh is running, so touches go straight to the list.
        if (editMode || header.getVisibility() == VISIBLE || footer.getVisibility() == VISIBLE) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            // A new gesture clears any direction left from the last one.
            pullDirection = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - downY;
            View content = getContent();
            // Moves within the touch slop are left to the list, so taps and small drifts still
            // reach it.
            if (content == null || Math.abs(dy) < touchSlop) {
                break;
            }
            // canScrollVertically(-1) is false when the list is at its top: a dy of 30 px with a
            // slop of 16 and the list at the top starts a pull down.
            if (dy > 0 && headerListener != null && !content.canScrollVertically(-1)) {
                pullDirection = 1;
            } else if (dy < 0 && footerListener != null && !content.canScrollVertically(1)) {
                pullDirection = -1;
            }
            // Returning true takes the rest of the gesture from the list, and onTouchEvent
            // receives it from then on.
            return pullDirection != 0;
        default:
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pull under way, the layout handles the event like any other view.
        if (pullDirection == 0) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            // The pull counts only if the finger ends at least threshold pixels from where it went
            // down; a shorter pull ends with no listener call.
            if (pullDirection == 1 && dy >= threshold) {
                header.setVisibility(VISIBLE);
                headerListener.onRefresh();
            } else if (pullDirection == -1 && -dy >= threshold) {
                footer.setVisibility(VISIBLE);
                footerListener.onAction();
            }
            pullDirection = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            pullDirection = 0;
        }
        // Every event of a pull is consumed, so the list does not scroll meanwhile.
        return true;
    }
}
