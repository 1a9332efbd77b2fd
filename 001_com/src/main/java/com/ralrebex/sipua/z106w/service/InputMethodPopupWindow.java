/*
 * Shows a popup of input-mode buttons, either at a given spot or as a drop-down under a view, and
 * records the user's choice. Both show methods inflate the same layout and keep at most one window
 * in the static popupWindow, dismissing any previous one first. clearOnDismiss and
 * dismissPopupWindow clear that field again. The spot popup stores an index 0 to 3 through
 * SettingsDataUtil. The drop-down popup broadcasts an action, dispatches an INPUT_METHOD_CHANGED
 * event, saves an IME type and may update forntInputType. Every button closes the popup after
 * acting.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;

import java.util.Locale;

public class InputMethodPopupWindow {
	private static final String TAG = "InputMethodPopupWindow";
	/**
	 * The one popup shared by both show methods, set back to null once it is dismissed.
	 */
	private static PopupWindow popupWindow = null;
	/**
	 * The symbol button sends this value as an extra and leaves it unchanged. It holds its initial
	 * value until another mode button sets it.
	 */
	public static String forntInputType = "";
	
	/**
	 * Places the popup using gravity plus x and y offsets in the window of view, with the caller's
	 * pixel size. The layout is inflated before any old popup is dismissed, and only four of its
	 * buttons get listeners here, so the others do nothing when tapped.
	 */
	public static void showPopupWindow(final Context context, View view, int width, int height, int gravity, int x, int y) {
		Logger.debug(TAG, "showPopupWindow()");
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = mLayoutInflater.inflate(R.layout.z106w_input_method_popview, null);
        if (popupWindow != null) {
            dismissPopupWindow();
        }
        popupWindow = new PopupWindow(popupView, width, height);
        // Registered before showing, so the field is cleared however the window closes.
        clearOnDismiss(popupWindow);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, gravity, x, y);
        
        TextView tv_ABC = (TextView) popupView.findViewById(R.id.z106w_ABC);
        TextView tv_abc = (TextView) popupView.findViewById(R.id.z106w_abc);
        TextView tv_123 = (TextView) popupView.findViewById(R.id.z106w_123);
        TextView tv_str = (TextView) popupView.findViewById(R.id.z106w_str);        

        tv_ABC.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
					// Writes index 0 to 3 in button order ABC, abc, 123, symbol to the settings
					// preferences; what each index means is left to SettingsDataUtil.
					SettingsDataUtil.commitInputMethodSetting(SettingsDataUtil.getSettingsSharedPreferences(context), 0);
					dismissPopupWindow();
				}
		});
        
        tv_abc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SettingsDataUtil.commitInputMethodSetting(SettingsDataUtil.getSettingsSharedPreferences(context), 1);
				dismissPopupWindow();
			}
		});
        
        tv_123.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SettingsDataUtil.commitInputMethodSetting(SettingsDataUtil.getSettingsSharedPreferences(context), 2);
				dismissPopupWindow();
			}
		});
        

        tv_str.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SettingsDataUtil.commitInputMethodSetting(SettingsDataUtil.getSettingsSharedPreferences(context), 3);
				dismissPopupWindow();

			}
		});
      
    }
	
	  /**
	    * 显示下拉框
	    * @param context  上下文
	    * @param view  下拉框依附的控件
	    */
	  public static void showDropDownPopupWindow(final Context context,View view)
	  { 
	     // Unlike showPopupWindow, this dismisses the old popup before inflating, sizes the window
	     // to its content and shows it below view.
	     Logger.debug(TAG, "showDropDownPopupWindow()");
	     if (popupWindow != null) {
	    	 dismissPopupWindow();
	     }
	     LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     View popupView = mLayoutInflater.inflate(R.layout.z106w_input_method_popview, null);
	     popupView.requestFocus();
	     popupWindow = new PopupWindow(popupView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	     clearOnDismiss(popupWindow);
	     popupWindow.setFocusable(true);
	     // Touches outside the popup close it.
	     popupWindow.setOutsideTouchable(true);
	     popupWindow.update();
	     popupWindow.setBackgroundDrawable(new BitmapDrawable());
	     popupWindow.showAsDropDown(view);
	     
	     TextView tv_ABC = (TextView) popupView.findViewById(R.id.z106w_ABC);
	     TextView tv_abc = (TextView) popupView.findViewById(R.id.z106w_abc);   
	     TextView tv_123 = (TextView) popupView.findViewById(R.id.z106w_123);   
	     TextView tv_zh = (TextView) popupView.findViewById(R.id.z106w_zh);   
	     TextView tv_zy = (TextView) popupView.findViewById(R.id.z106w_zy);   
	     TextView tv_cj = (TextView) popupView.findViewById(R.id.z106w_cj);   
	     TextView tv_str = (TextView) popupView.findViewById(R.id.z106w_str);   
	     TextView tv_fr = (TextView) popupView.findViewById(R.id.z106w_fr);   
	     TextView tv_es = (TextView) popupView.findViewById(R.id.z106w_es);   

		// Compares the locale's country code: with region CN the es label is set to 12 sp.
		Locale locale = SipUAApp.getAppContext().getResources().getConfiguration().locale;
		String language = locale.getCountry();
		if (language.equals("CN")) {
			tv_es.setTextSize(12.0f);
		}

		// App type 0 hides the zy and cj buttons, so those two modes cannot be picked here.
		if (SharedPreferencesUtil.getAppType() == 0) {
			tv_zy.setVisibility(View.GONE);
			tv_cj.setVisibility(View.GONE);
		}

	    // Every listener runs the same sequence: broadcast an action, dispatch
	    // INPUT_METHOD_CHANGED with a mode code, set forntInputType, save the IME type, then
	    // dismiss. The codes are ABC 3, abc 1, 123 2, zh 4, cj 5, zy 6, fr 7, es 8 and symbol 9.
	    // The saved IME type equals the code for every button except symbol.
	    tv_ABC.setOnClickListener(new OnClickListener() {
	      @Override
	      public void onClick(View view) {
	    	context.sendBroadcast(new Intent("com.ralrebex.action.UPPER_WORD"));
	    	EventDispatcher.getDefault().dispatch(Event.obtain(3, EventType.INPUT_METHOD_CHANGED));
	        // ABC, abc and 123 store the button's displayed text, whereas the language buttons
	        // store fixed two-letter codes.
	        forntInputType = ((TextView)view).getText().toString();
	    	SharedPreferencesUtil.setIME_Type(3);
	        dismissPopupWindow();
	      }
	    });
	    
	    tv_abc.setOnClickListener(new OnClickListener() {
	      @Override
	      public void onClick(View view) {
	    	context.sendBroadcast(new Intent("com.ralrebex.action.LOWER_WORD"));
	    	EventDispatcher.getDefault().dispatch(Event.obtain(1, EventType.INPUT_METHOD_CHANGED));
	        forntInputType = ((TextView)view).getText().toString();
	    	SharedPreferencesUtil.setIME_Type(1);
	        dismissPopupWindow();
	      }
	    });
	    
	    tv_123.setOnClickListener(new OnClickListener() {
	      @Override
	      public void onClick(View view) {
	        context.sendBroadcast(new Intent("com.ralrebex.action.NUMBER"));
	    	EventDispatcher.getDefault().dispatch(Event.obtain(2, EventType.INPUT_METHOD_CHANGED));
	        forntInputType = ((TextView)view).getText().toString();
	    	SharedPreferencesUtil.setIME_Type(2);
	        dismissPopupWindow();
	      }
	    });
	  
	    tv_zh.setOnClickListener(new OnClickListener() {
	     @Override
	      public void onClick(View view) {
	    	context.sendBroadcast(new Intent("com.ralrebex.action.CHINESE"));
	    	EventDispatcher.getDefault().dispatch(Event.obtain(4, EventType.INPUT_METHOD_CHANGED));
	        forntInputType = "zh";
	        SharedPreferencesUtil.setIME_Type(4);
	        dismissPopupWindow();
	      }
	    });
	    
	    tv_zy.setOnClickListener(new OnClickListener() {
		     @Override
		      public void onClick(View view) {
		    	context.sendBroadcast(new Intent("com.ralrebex.action.ZHUYIN"));
		    	EventDispatcher.getDefault().dispatch(Event.obtain(6, EventType.INPUT_METHOD_CHANGED));
		        forntInputType = "zy";
		        SharedPreferencesUtil.setIME_Type(6);
		        dismissPopupWindow();
		      }
		    });
	    tv_cj.setOnClickListener(new OnClickListener() {
		     @Override
		      public void onClick(View view) {
		    	context.sendBroadcast(new Intent("com.ralrebex.action.CANGJIE"));
		    	EventDispatcher.getDefault().dispatch(Event.obtain(5, EventType.INPUT_METHOD_CHANGED));
		        forntInputType = "cj";
		        SharedPreferencesUtil.setIME_Type(5);
		        dismissPopupWindow();
		      }
		    });
	    
	    tv_str.setOnClickListener(new OnClickListener() {
	      @Override
	      public void onClick(View view) {
	    	// Sends the previously chosen forntInputType without changing it, so after picking fr
	    	// the symbol broadcast carries "fr".
	    	context.sendBroadcast(new Intent("com.ralrebex.action.SYMBOL_WORD").putExtra("forntInputType", forntInputType));
	    	Log.i("mInputType", "GQT--+" + forntInputType);
	        EventDispatcher.getDefault().dispatch(Event.obtain(9, EventType.INPUT_METHOD_CHANGED));
	        // Symbol mode saves IME type 1, the same value abc saves, even though its event
	        // carries 9.
	        SharedPreferencesUtil.setIME_Type(1);
	        dismissPopupWindow();
	      }
	    });
	    
	    tv_fr.setOnClickListener(new OnClickListener() {
		     @Override
		      public void onClick(View view) {
		    	context.sendBroadcast(new Intent("com.ralrebex.action.FR"));
		    	EventDispatcher.getDefault().dispatch(Event.obtain(7, EventType.INPUT_METHOD_CHANGED));
		        forntInputType = "fr";
		        SharedPreferencesUtil.setIME_Type(7);
		        dismissPopupWindow();
		      }
		    });
	    tv_es.setOnClickListener(new OnClickListener() {
		     @Override
		      public void onClick(View view) {
		    	context.sendBroadcast(new Intent("com.ralrebex.action.ES"));
		    	EventDispatcher.getDefault().dispatch(Event.obtain(8, EventType.INPUT_METHOD_CHANGED));
		        forntInputType = "es";
		        SharedPreferencesUtil.setIME_Type(8);
		        dismissPopupWindow();
		      }
		    });
	    

	    
	 }
	
	/**
	 * Clears the static field only if it still points at this window. Otherwise a late dismiss of
	 * an old popup would wipe out a newer popup that replaced it.
	 */
	private static void clearOnDismiss(final PopupWindow window) {
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (popupWindow == window) {
					popupWindow = null;
				}
			}
		});
	}

	public static void dismissPopupWindow() {
		try {
			Logger.debug(TAG, "dismissPopupWindow()");
			// The reference is also cleared whenever the window is dismissed. Any exception from
			// dismiss is swallowed.
			if (popupWindow != null && popupWindow.isShowing()) {
		        popupWindow.dismiss();
		        popupWindow = null;
			}
		} catch (Exception e) {}
	}
}
