/*
 * Shows a message box whose title, text, image, level icon, buttons and timeout all come from the
 * launching intent, decoded by MessageBoxBuilder.obtain. Button presses go back to the caller
 * through a listener looked up in MessageBoxBuilder's static map under the intent's request code.
 * Up and down keys move focus between the two buttons, and the menu key clicks whichever one has
 * focus. Back, the timeout, a button press with a registered listener and an end-call handled by a
 * listener adapter each close the box with no transition animation.
 */
package com.ralrebex.sipua.common.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipu.common.ui.R;
import com.ralrebex.sipua.common.ui.activity.ExtBasicTerminalActivity;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;

public class MessageBoxActivity extends ExtBasicTerminalActivity {
    
    /**
     * Created on the thread that builds the activity; it only carries the auto-close runnable,
     * which onActivityDestroy clears.
     */
    final Handler mHandler = new Handler();

    TextView mTitle;

    TextView mContent;

    ImageView mContentImage;

    ImageView mLevelIcon;

    Button mConfrim;
    
    Button mCancel;
    
    /**
     * Holds the options decoded from the intent; its request code is the key for every listener
     * lookup below.
     */
    MessageBoxBuilder boxBuilder;
    
    LinearLayout mConfrimLayout;
    
    LinearLayout mCancelLayout;
    
    LinearLayout commonui_messagebox_title_layout;
    
    View commonui_line;

    /**
     * These four overrides switch off the base activity's footer, status bar, placeholder and
     * title, so the box layout supplies its own chrome.
     */
    @Override
    public boolean isSupportFooter() {
        return false;
    }

    @Override
    public boolean isSupportStatusBar() {
        return false;
    }

    @Override
    public boolean isSupportPlaceHolder() {
        return false;
    }

    @Override
    public boolean isSupportTitle() {
        return false;
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.commonui_basic_message_box_activity);
        // A transparent parent lets the screen underneath show around the box.
        findViewById(R.id.commonui_content_parent)
                .setBackgroundResource(android.R.color.transparent);
        
        // Must run before the view setup below, which reads every option from boxBuilder.
        boxBuilder = MessageBoxBuilder.obtain(this, getIntent());
        
        commonui_messagebox_title_layout = (LinearLayout) findViewById(R.id.commonui_messagebox_title_layout);
        commonui_line = findViewById(R.id.commonui_line);
        
        mTitle = (TextView) findViewById(R.id.commonui_messagebox_title);
        mContent = (TextView) findViewById(R.id.commonui_messagebox_content);
        mConfrim = (Button) findViewById(R.id.commonui_messagebox_confrim);
        mCancel = (Button) findViewById(R.id.commonui_messagebox_cancel);
        mLevelIcon = (ImageView) findViewById(R.id.commonui_messagebox_level_icon);
        mContentImage = (ImageView) findViewById(R.id.commonui_messagebox_content_image);
        mConfrimLayout = (LinearLayout) findViewById(R.id.commonui_messagebox_confrim_layout);
        mCancelLayout = (LinearLayout) findViewById(R.id.commonui_messagebox_cancel_layout);
        
        // The title bar and its divider share one flag; hidden views become GONE, so they take no
        // space.
        setViewVisibility(boxBuilder.isShowTitleLayout(), commonui_messagebox_title_layout);
        setViewVisibility(boxBuilder.isShowTitleLayout(), commonui_line);
        
        // Both the wrapping layout and the button itself are toggled, which keeps switchFocus's
        // visibility test on the buttons in step with what is shown.
        setViewVisibility(boxBuilder.isShowCancelBtn(), mCancelLayout);
        setViewVisibility(boxBuilder.isShowCancelBtn(), mCancel);
        setViewVisibility(boxBuilder.isShowConfirmBtn(), mConfrimLayout);
        setViewVisibility(boxBuilder.isShowConfirmBtn(), mConfrim);
        
        // A null or empty name keeps the button text from the layout.
        if(!TextUtils.isEmpty(boxBuilder.getConfirmBtnName())){
            mConfrim.setText(boxBuilder.getConfirmBtnName());
        }
        // Initial focus on confirm makes the menu key confirm by default.
        if (boxBuilder.isShowConfirmBtn()) {
            mConfrim.requestFocus();
        }

        mTitle.setText(boxBuilder.getTitle());
        mContent.setText(boxBuilder.getTextContent());

        // Zero means no image, and the image view keeps the visibility the layout gives it.
        int imageId = boxBuilder.getImageContent();
        if (imageId != 0) {
            setViewVisibility(true, mContentImage);
            mContentImage.setImageResource(imageId);
        }

        // Any other level leaves the icon from the layout.
        switch (boxBuilder.getLevel()) {
        case INFO:
            mLevelIcon.setImageResource(R.drawable.commonui_ic_dlg_level_normal);
            break;
        case ERROR:
            mLevelIcon.setImageResource(R.drawable.commonui_ic_dlg_level_error);
            break;
        case WARNING:
            mLevelIcon.setImageResource(R.drawable.commonui_ic_dlg_level_warning);
            break;
        default:
            break;
        }

        mConfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is fetched at click time; if none is registered under the request
                // code, the click does nothing and the box stays open.
                MessageBoxBuilder.OnMBButtonClickListener listener = MessageBoxBuilder.getListener(boxBuilder
                        .getRequestCode());
                if (listener != null) {
                    listener.onPerform(v);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
        
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBoxBuilder.OnMBButtonClickListener listener = MessageBoxBuilder.getListener(boxBuilder
                        .getRequestCode());
                if (listener != null) {
                    listener.onCancel(v);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });

        // Close the box on its own once the timeout has passed
        if (boxBuilder.getTimeout() > 0) {
            // The timeout is in milliseconds, and obtain sets -1 when the extra is absent, so no
            // auto-close then. This path calls no listener, so the caller gets neither onPerform
            // nor onCancel.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, boxBuilder.getTimeout());
        }
    }
    
    @Override
    protected boolean onDpadDown() {
        // Focus moves before the base handler runs.
        switchFocus();
        return super.onDpadDown();
    }
    
    @Override
    protected boolean onDpadUp() {
        switchFocus();
        return super.onDpadUp();
    }
    
    /**
     * Toggles only when both buttons are visible; with one button, or with neither focused, focus
     * stays where it is.
     */
    private void switchFocus(){
        if(mConfrim.getVisibility() == View.VISIBLE && mCancel.getVisibility() == View.VISIBLE){
            if(mConfrim.isFocused()){
                mCancel.requestFocus();
            }else if(mCancel.isFocused()){
                mConfrim.requestFocus();
            }
        }
    }
    
    @Override
    protected boolean onMenuDown() {
        super.onMenuDown();
        // Confirm is checked first, and true is returned even when neither button has focus, so
        // the key is always consumed.
        if (mConfrim != null && mConfrim.hasFocus()) {
            mConfrim.performClick();
        } else if (mCancel != null && mCancel.hasFocus()) {
            mCancel.performClick();
        }
        return true;
    }
    
    @Override
    protected boolean onBackDown() {
        // Back closes the box whether or not a listener exists and never calls onCancel; the base
        // result is passed through.
        boolean ret =  super.onBackDown();
        finish();
        overridePendingTransition(0, 0);
        return ret;
    }
    
    @Override
    protected boolean onBottomRightViewClicked(BasicFooterTextView textView) {
        super.onBottomRightViewClicked(textView);
        overridePendingTransition(0, 0);
        return true;
    }
    
    @Override
    protected boolean onEndCallDown() {
    	// Only listeners extending the adapter get end-call; for a plain listener the key is still
    	// consumed but the box stays open. The adapter's boolean result is ignored.
    	MessageBoxBuilder.OnMBButtonClickListener listener = MessageBoxBuilder.getListener(boxBuilder.getRequestCode());
    	if(listener != null && listener instanceof MessageBoxBuilder.OnMBButtonClickListenerAdapter){
    		MessageBoxBuilder.OnMBButtonClickListenerAdapter adapter = (MessageBoxBuilder.OnMBButtonClickListenerAdapter) listener;
    		adapter.onEndCallDown();
    		finish();
    		overridePendingTransition(0, 0);
    	}
    	return true;
    }
    
    /**
     * GONE rather than INVISIBLE, so hidden parts leave no gap.
     */
    private void setViewVisibility(boolean visiable, View view){
        if(visiable){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityDestroy() {
        // Drops a pending auto-close runnable so finish is not run after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getContentViewId() {
        // The layout is set directly in onActivityCreate instead.
        return 0;
    }
}
