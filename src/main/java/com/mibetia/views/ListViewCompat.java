/*
 * Decides who owns each touch gesture. A gesture starts on both the ListView and the SlideView of
 * the row under the finger, and it passes to the SlideView alone once a move is mostly horizontal.
 * Adapter items must be User objects, whose slideView field supplies that row.
 */
package com.mibetia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.mibetia.entity.User;

/**
 * 成员列表：横向拖动交给手指下那一行的 SlideView，点击和竖向滚动照常由 ListView 处理。
 */
public class ListViewCompat extends ListView {

	/** 手指按下的那一行 */
	private SlideView focusedView;
	private float downX;
	private float downY;
	/** 本次触摸是否已判定为横向拖动 */
	private boolean sliding;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			focusedView = position == INVALID_POSITION ? null : ((User) getItemAtPosition(position)).slideView;
			downX = ev.getX();
			downY = ev.getY();
			sliding = false;
			if (focusedView != null) {
				focusedView.onRequireTouchEvent(ev);
			}
		} else if (!sliding && focusedView != null && ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			// 判定为横向拖动：取消 ListView 的点击和长按
			sliding = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (sliding) {
			// Once sliding starts, every later event of the gesture, including the move that
			// triggered it and the final up or cancel, goes only to the SlideView; with a slop of
			// 16 px, a move of 20 across and 5 down starts sliding, but 20 across and 25 down does
			// not.
			focusedView.onRequireTouchEvent(ev);
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
