package com.ralrebex.im.module.oa.module.vote;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText that remembers its text watchers, so a recycled row can drop the previous row's
 * watchers with clearTextChangedListeners.
 */
public class ClearWatcherEditText extends EditText {

	private final List<TextWatcher> watchers = new ArrayList<TextWatcher>();

	public ClearWatcherEditText(Context context) {
		super(context);
	}

	public ClearWatcherEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		super.addTextChangedListener(watcher);
		if (watchers != null) {
			watchers.add(watcher);
		}
	}

	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		super.removeTextChangedListener(watcher);
		if (watchers != null) {
			watchers.remove(watcher);
		}
	}

	public void clearTextChangedListeners() {
		for (TextWatcher watcher : new ArrayList<TextWatcher>(watchers)) {
			removeTextChangedListener(watcher);
		}
	}
}
