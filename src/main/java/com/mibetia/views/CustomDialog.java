/*
 * Builds dialogs on a shared layout. Builder collects a title, a content view and two button texts
 * with listeners; create inflates dialog_base_layout, fills it, and wires each button to its
 * listener with the BUTTON_POSITIVE or BUTTON_NEGATIVE code. Each create makes a new dialog from
 * the values set so far.
 */
package com.mibetia.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mibetia.tongrenhealth.R;

/**
 * 自定义样式的对话框，由 Builder 组装标题、内容和两个按钮。
 * 按钮只回调监听器，不自行关闭对话框，是否关闭由监听器决定。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.Dialog);
	}

	/** 对话框构造器 */
	public static class Builder {
		private Context context;
		private String title;
		private View contentView;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/** 内容视图，放入 dialog_base_layout 的 contentlayout 中 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/** 按设置的标题、内容和按钮生成对话框 */
		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// The content view is added into this layout, so one must be set, and a single view
			// can serve only one created dialog because a view that already has a parent cannot be
			// added again.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_base_layout, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((ViewGroup) layout.findViewById(R.id.contentlayout)).addView(contentView);
			bind(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/** 按钮显示 text，点击时以 which 回调 listener */
		private static void bind(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// There is no null check, so both setPositiveButton and setNegativeButton need
					// a listener before create.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
