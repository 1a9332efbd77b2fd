/*
 * Turns a button into a drop-down picker: a PopupWindow holding a ListView is built once in the
 * constructor and shown below the button when it is clicked. Picking a row casts the adapter item
 * to String, writes it as the button text and closes the popup, so getSelectContent just reads
 * that text back. An OnBasicSpinnerListener, if set, hears button clicks, item choices and taps on
 * the empty-list view. The popup closes on Back, on a touch outside it, on an item click or on an
 * empty-view tap.
 */
package com.ralrebex.sipua.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrebex.sipu.common.ui.R;

public class BasicSpinner extends Button
{

	/**
	 * Optional; every callback site checks it for null, so a spinner without a listener still
	 * opens, selects and closes.
	 */
	private OnBasicSpinnerListener basicSpinnerListener;

	private PopupWindow popupWindow;

	private ListView listView;

	private Context mContext;

	private TextView emptyView;

	public BasicSpinner(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
		setButtonstyle();
		// Creates listView, popupWindow and emptyView; it must run before setListViewListener,
		// which attaches listeners to all three.
		initPopupWindow();  
		setListViewListener();
		setOnButtonClickLinstener();

	}
	private void setButtonstyle()
	{
		this.setTextAppearance(mContext, R.style.commonui_textview_style);
		this.setSingleLine(true);
		
	}
	@Override
	protected void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Keeps the drop-down exactly as wide as the button after each measure pass.
		popupWindow.setWidth(getMeasuredWidth());
	}

	public void setButtonBackground(int id){
		this.setBackgroundResource(id);
	}
	public void setButtonBackGround(Drawable drawbale){
		this.setBackground(drawbale);
	}
	public void setPopupListBackground(Drawable drawbale){
		listView.setBackground(drawbale);
	}

	public void setPopupListBackgroundColor(int color){
		listView.setBackgroundColor(color);
	}
	public void setPopupListBackground(int id){
		listView.setBackgroundResource(id);
	}
	private void setOnButtonClickLinstener() 
	{
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (basicSpinnerListener != null)
					basicSpinnerListener.onButtonClick(v);
				
				show();
			}
		});
	}

	private void initPopupWindow() 
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.commonui_basic_spinnerlist, null);
		listView = (ListView) view.findViewById(R.id.commonui_spinner_popuplist);
		// The final true makes the popup focusable, so the list receives keys such as Back.
		popupWindow = new PopupWindow(view,  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		emptyView = (TextView) view.findViewById(R.id.empty_textview);
		emptyView.setVisibility(VISIBLE);
		emptyView.setFocusable(true);
		// With no adapter or an empty one, the list shows this text view instead of rows.
		listView.setEmptyView(emptyView);
		setPopupListBackgroundColor(Color.rgb(42,62,80));
	}
	
	private void setListViewListener() 
	{
		listView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				switch (keyCode)
				{
				case KeyEvent.KEYCODE_BACK:
					dismiss();
					break;

				default:
					break;
				}
				// Returning false lets Back go on to other handlers after the popup is dismissed.
				return false;
			}
		});
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Consumes touches that land outside the popup and closes it.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					dismiss();
					return true;
				}
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				try {
					// Items must be Strings; otherwise the cast throws, the trace is printed, the
					// text stays unchanged and the popup stays open, yet the listener below is
					// still notified.
					String text = (String) parent.getItemAtPosition(position);
					BasicSpinner.this.setText(text);
					dismiss();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				if (basicSpinnerListener != null)
					basicSpinnerListener.onItemSelected(parent, view, position, id);
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		this.emptyView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (basicSpinnerListener != null)
					basicSpinnerListener.OnEmptyButtonClick(v);
				dismiss();
			}
		});
	}

	public void setOnBasicSpinnerLisenter(OnBasicSpinnerListener listener) 
	{
		basicSpinnerListener = listener;
	}

	public void setAdapter(BaseAdapter adapter) 
	{
		if (listView != null) 
		{
			// A null adapter is ignored and the previous one is kept. A non-empty adapter selects
			// row 0 at once, which sets the button text and fires onItemSelected.
			if (adapter == null)
				return;
			listView.setAdapter(adapter);
			if (adapter.getCount() > 0)
				setSelection(0);
		}
	}
	
	public void setEmptyViewText(String text){
		emptyView.setText(text);
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
	}

	public void setSelection(int position) 
	{
		try 
		{
			if (basicSpinnerListener != null)
			{
				// getChildAt indexes only visible rows, so the adapter position is shifted by the
				// first visible one: position 5 with first visible 3 gives child 2.
				int first = listView.getFirstVisiblePosition();
				basicSpinnerListener.onItemSelected(listView, listView.getChildAt(position - first), position, listView.getAdapter().getItemId(position));
			}	
			// An exception in the listener call skips this line; all exceptions here are printed
			// and not rethrown.
			String text = (String) listView.getItemAtPosition(position);
			BasicSpinner.this.setText(text);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	public void show()
	{
		// The isShowing checks make repeated show or dismiss calls no-ops.
		if (!popupWindow.isShowing())
			popupWindow.showAsDropDown(BasicSpinner.this);
	}

	public void dismiss()
	{	
		if (popupWindow.isShowing())
			popupWindow.dismiss();
	}

	public String getSelectContent() 
	{
		return getText().toString();
	}

	public interface OnBasicSpinnerListener 
	{
		public void OnEmptyButtonClick(View view);
		public void onButtonClick(View view);
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id);
	}

}
