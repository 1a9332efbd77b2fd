package com.ralrebex.audio;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A notice with a title, a message, a second message that can be tapped (a link) and one
 * confirm button.
 */
public class CustomDialogSure extends Dialog {

	public CustomDialogSure(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context mContext;
		private int mTitle;
		private String mMessage;
		private String mMessage2;
		private String mPositiveText;
		private DialogInterface.OnClickListener mTextListener;
		private DialogInterface.OnClickListener mPositiveListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setMessage2(String message) {
			mMessage2 = message;
			return this;
		}

		public Builder setTextButton(DialogInterface.OnClickListener listener) {
			mTextListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public CustomDialogSure create() {
			final CustomDialogSure dialog = new CustomDialogSure(mContext);
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
			layout.setPadding(pad, pad, pad, pad);
			if (mTitle != 0) {
				dialog.setTitle(mTitle);
			}
			TextView message = new TextView(mContext);
			message.setText(mMessage);
			layout.addView(message);
			TextView link = new TextView(mContext);
			link.setText(mMessage2);
			link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTextListener != null) {
						mTextListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
					}
				}
			});
			layout.addView(link);
			Button positive = new Button(mContext);
			positive.setText(mPositiveText);
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPositiveListener != null) {
						mPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			layout.addView(positive);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
