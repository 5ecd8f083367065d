/*
 * A row whose content scrolls left over a holder view. ListViewCompat forwards the gesture here,
 * scrollX follows the finger between 0 and the holder width, and the listener, which must be set,
 * hears when a slide starts and where it settles.
 */
package com.mibetia.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mibetia.tongrenhealth.R;

/**
 * 可左滑的列表行：向左拖动露出右侧的 holder（删除按钮）。
 * 松手时滑过 holder 宽度的一半则停在打开状态，否则收回。
 */
public class SlideView extends LinearLayout {

	private ViewGroup viewContent;
	private View holder;
	private OnSlideListener onSlideListener;
	/** 上一个触摸事件的横坐标 */
	private int lastX;

	public SlideView(Context context) {
		super(context);
		View.inflate(context, R.layout.slide_view_merge, this);
		viewContent = (ViewGroup) findViewById(R.id.view_content);
		holder = findViewById(R.id.holder);
	}

	/** 行的内容放入 view_content */
	public void setContentView(View view) {
		viewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		this.onSlideListener = onSlideListener;
	}

	/** 收回到关闭状态 */
	public void shrink() {
		scrollTo(0, 0);
	}

	/** 处理 ListViewCompat 交来的触摸事件：按下开始，移动时跟随手指，抬起或取消时停在打开或关闭 */
	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onSlideListener.onSlide(this, 1);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving left raises scrollX: with holder width 120, scrollX 50, last x 200 and new x
			// 170, it becomes 80, and the clamp keeps it within 0 to 120.
			scrollTo(Math.max(0, Math.min(holder.getWidth(), getScrollX() + lastX - x)), 0);
			break;
		default:
			// The half uses integer division: with width 120, scrollX 61 opens to 120 and reports
			// 2, while 60 closes to 0 and reports 0. Any action other than down or move ends here.
			boolean open = getScrollX() > holder.getWidth() / 2;
			scrollTo(open ? holder.getWidth() : 0, 0);
			onSlideListener.onSlide(this, open ? 2 : 0);
			break;
		}
		// lastX is updated after each event, so the down event sets the baseline for the first
		// move.
		lastX = x;
	}

	/** 滑动状态回调，status：0 关闭，1 开始滑动，2 完全打开 */
	public interface OnSlideListener {
		void onSlide(View view, int status);
	}
}
