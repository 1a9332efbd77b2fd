package com.ralrebex.sipua.z106w.fw.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The home grid whose tiles the user can reorder: a long press starts the sorting
 * (OnChanageListener.onStartEdit); then a tile is dragged by touch, or the selected tile is moved
 * with the D-pad, each step reported as onChange(from, to). The owner ends the sorting
 * (onFinishEdit) and clears isEditing.
 */
public class DragGridView extends GridView {

	public static boolean isEditing = false;

	private OnChanageListener mListener;
	private int mDragPosition = INVALID_POSITION;

	public interface OnChanageListener {
		void onStartEdit();

		void onChange(int from, int to);

		void onFinishEdit();
	}

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isEditing && mListener != null) {
					isEditing = true;
					mListener.onStartEdit();
				}
				mDragPosition = position;
				return true;
			}
		});
	}

	public void setOnChangeListener(OnChanageListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEditing || mListener == null) {
			return super.onTouchEvent(ev);
		}
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDragPosition = position;
			break;
		case MotionEvent.ACTION_MOVE:
			moveTo(position);
			break;
		default:
			mDragPosition = INVALID_POSITION;
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isEditing && mListener != null && getSelectedItemPosition() != INVALID_POSITION) {
			int columns = Math.max(1, getNumColumns());
			int step = 0;
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				step = -1;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				step = 1;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				step = -columns;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				step = columns;
			}
			if (step != 0) {
				mDragPosition = getSelectedItemPosition();
				moveTo(mDragPosition + step);
				setSelection(mDragPosition);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void moveTo(int position) {
		if (mDragPosition == INVALID_POSITION || position == INVALID_POSITION || position == mDragPosition
				|| position < 0 || position >= getCount()) {
			return;
		}
		mListener.onChange(mDragPosition, position);
		mDragPosition = position;
	}
}
