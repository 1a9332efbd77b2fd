/*
 * Collects a message box's options, packs them into intent extras in build, and starts
 * MessageBoxActivity with them in show, where obtain rebuilds an equal builder from the same
 * extras. Callbacks cannot travel in an intent, so addOnMBButtonClickListener stores the listener
 * in a static map under a random request code sent as an extra, and the activity looks it up on
 * each press. A static context, replaced by every constructor and obtain call, backs the
 * resource-id setters, show and the one-argument toast helper. The static toast helpers post a
 * custom toast to the main looper, cancelling the previous one.
 */
package com.ralrebex.sipua.common.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.sipu.common.ui.R;

import java.util.LinkedHashMap;
import java.util.UUID;

public final class MessageBoxBuilder {

    /**
     * Extra keys shared by build and obtain; each value written under a key in build is read back
     * under the same key.
     */
    public static final String EXTRA_MESSAGEBOX_TITLE = "com.ralrebex.extra.MESSAGE_BOX_TITLE";

    public static final String EXTRA_MESSGAEBOX_LEVEL = "com.ralrebex.extra.MESSAGE_BOX_LEVEL";

    public static final String EXTRA_MESSGEBOX_TEXT = "com.ralrebex.extra_MESSAGE_BOX_TEXT";

    public static final String EXTRA_MESSGEBOX_IMAGE = "com.ralrebex.extra_MESSAGE_BOX_IMAGE";

    public static final String EXTRA_MESSAGEBOX_SHOW_CONFRIM_BTN = "com.ralrebex.extra.MESSAGE_BOX_SHOW_CONFRIM_BTN";

    public static final String EXTRA_MESSAGEBOX_SHOW_CANCEL_BTN = "com.ralrebex.extra.MESSAGE_BOX_SHOW_CANCEL_BTN";
    
    public static final String EXTRA_MESSAGEBOX_CONFRIM_BTN_NAME = "com.ralrebex.extra.MESSAGE_BOX_CONFRIM_BTN_NAME";
    
    public static final String EXTRA_MESSAGEBOX_REQUEST_CODE = "com.ralrebex.extra.MESSAGE_BOX_REQUEST_CODE";
    
    public static final String EXTRA_MESSAGEBOX_TIMEOUT = "com.ralrebex.extra.MESSAGE_BOX_TIMEOUT";
    
    public static final String EXTRA_MESSAGEBOX_SHOW_TITLE_LAYOUT = "com.ralrebex.extra.MESSAGEBOX_SHOW_TITLE_LAYOUT";
    
    private String title;
    
    private String requestCode;

    private String textContent;

    /**
     * Sent by build as the enum name and turned back into the enum by obtain with valueOf, so the
     * name must match exactly.
     */
    private Level level = Level.INFO;

    /**
     * Defaults to false here, while obtain treats a missing extra as true; a builder made with new
     * shows neither button unless these are set.
     */
    private boolean showConfirmBtn;
    
    private boolean showCancelBtn;
    
    private String confirmBtnName;
    
    private boolean showTitleLayout = true;
    
    /**
     * Milliseconds; the activity closes itself only when this is above zero, so the default 0
     * means no auto-close.
     */
    private long timeout;

    /**
     * A drawable resource id; 0 means no image.
     */
    private int imageContent = 0;
    
    /**
     * The last toast built; it is cancelled before a new one is made, so a new message replaces
     * the one on screen.
     */
    private static Toast sToast;
    
    /**
     * Overwritten by each constructor and obtain call, so the most recent caller's context is the
     * one used.
     */
    private static Context sAppContext;
    
    /**
     * Keyed by request code; entries stay until removeOnMBButtonClickListener is called with that
     * code.
     */
    private static LinkedHashMap<String, OnMBButtonClickListener> mListeners = new LinkedHashMap<String, OnMBButtonClickListener>();

    public static enum Level {
        INFO, ERROR, WARNING;
    }
    
    private Intent intent;
    
    /**
     * Adds an end-call hook that the activity calls only for listeners extending this class; the
     * empty defaults let subclasses override just what they need.
     */
    public static abstract class OnMBButtonClickListenerAdapter implements OnMBButtonClickListener{
    	
    	 public void onPerform(View view) {
         }

         public void onCancel(View view) {
         }
         
         public boolean onEndCallDown(){
        	 return false;
         }
    }

    public static interface OnMBButtonClickListener {
        public void onPerform(View view);

        public void onCancel(View view);
    }
    
    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public MessageBoxBuilder(Context context) {
        // The context is kept statically, not per instance, so it is shared with obtain, show and
        // the toast helpers.
        sAppContext = context;
    }
    
    /**
     * Missing extras default to shown buttons and title layout, image 0 and timeout -1; the level
     * extra must hold an enum name as written by build.
     */
    public static MessageBoxBuilder obtain(Context context, Intent intent){
        sAppContext = context;
        MessageBoxBuilder boxBuilder = new MessageBoxBuilder(sAppContext);
        String title = intent.getStringExtra(MessageBoxBuilder.EXTRA_MESSAGEBOX_TITLE);
        String level = intent.getStringExtra(MessageBoxBuilder.EXTRA_MESSGAEBOX_LEVEL);
        String content = intent.getStringExtra(MessageBoxBuilder.EXTRA_MESSGEBOX_TEXT);
        int contentImage = intent.getIntExtra(MessageBoxBuilder.EXTRA_MESSGEBOX_IMAGE, 0);
        boolean isShowCofrimBtn = intent.getBooleanExtra(MessageBoxBuilder.EXTRA_MESSAGEBOX_SHOW_CONFRIM_BTN, true);
        boolean isShowCancelBtn = intent.getBooleanExtra(MessageBoxBuilder.EXTRA_MESSAGEBOX_SHOW_CANCEL_BTN, true);
        String cofrimBtnName = intent.getStringExtra(MessageBoxBuilder.EXTRA_MESSAGEBOX_CONFRIM_BTN_NAME);
        String requestCode = intent.getStringExtra(MessageBoxBuilder.EXTRA_MESSAGEBOX_REQUEST_CODE);
        long timeout = intent.getLongExtra(MessageBoxBuilder.EXTRA_MESSAGEBOX_TIMEOUT, -1);
        boolean isShowTitleLayout = intent.getBooleanExtra(MessageBoxBuilder.EXTRA_MESSAGEBOX_SHOW_TITLE_LAYOUT, true);
        
        // setRequestCode returns void, so it has to stay last in this chain.
        boxBuilder.setTitle(title)
        .setLevel(Level.valueOf(level))
        .setTimeout(timeout)
        .setTextContent(content)
        .setImageContent(contentImage)
        .setShowConfirmBtn(isShowCofrimBtn)
        .setConfirmBtnName(cofrimBtnName)
        .setShowCancelBtn(isShowCancelBtn)
        .setShowTitleLayout(isShowTitleLayout)
        .setRequestCode(requestCode);
        return boxBuilder;
    }
    
    public MessageBoxBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }
    
    public long getTimeout() {
        return timeout;
    }

    // Listeners are kept in a static map under a fresh request code, which is passed to the activity
    public MessageBoxBuilder addOnMBButtonClickListener(OnMBButtonClickListener lis) {
        // Each call makes a new UUID, so the builder keeps only the latest code; call this before
        // build so that code goes into the intent.
        this.requestCode = UUID.randomUUID().toString();
        mListeners.remove(requestCode);
        mListeners.put(requestCode, lis);
        return this;
    }
    
    /**
     * Touches only the static map; pass the code from getRequestCode to drop that entry.
     */
    public void removeOnMBButtonClickListener(String requestCode){
        mListeners.remove(requestCode);
    }
    
    public static OnMBButtonClickListener getListener(String requestCode){
        return mListeners.get(requestCode);
    }

    public int getImageContent() {
        return imageContent;
    }
    
    public String getTitle() {
        return title;
    }
    
    public MessageBoxBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
    
    public MessageBoxBuilder setImageContent(int id) {
        this.imageContent = id;
        return this;
    }
    
    public MessageBoxBuilder setTitle(int id) {
        // Resolved at once against the static context, so a constructor or obtain call must have
        // set one first.
        this.title = sAppContext.getString(id);
        return this;
    }
    
    public String getTextContent() {
        return textContent;
    }
    
    public MessageBoxBuilder setTextContent(String textContent) {
        this.textContent = textContent;
        return this;
    }
    
    public MessageBoxBuilder setTextContent(int id) {
        this.textContent = sAppContext.getString(id);
        return this;
    }

    public Level getLevel() {
        return level;
    }
    
    public MessageBoxBuilder setLevel(Level level) {
        this.level = level;
        return this;
    }

    public boolean isShowConfirmBtn() {
        return showConfirmBtn;
    }
    
    public MessageBoxBuilder setShowConfirmBtn(boolean showConfirmBtn) {
        this.showConfirmBtn = showConfirmBtn;
        return this;
    }
    
    public String getConfirmBtnName() {
        return confirmBtnName;
    }
    
    public MessageBoxBuilder setConfirmBtnName(String confirmBtnName) {
        this.confirmBtnName = confirmBtnName;
        return this;
    }
    
    public MessageBoxBuilder setConfirmBtnName(int confirmBtnName) {
        // Resolved at once against the static context, like the other resource-id setters.
        this.confirmBtnName = sAppContext.getResources().getString(confirmBtnName);
        return this;
    }
    
    public boolean isShowCancelBtn() {
        return showCancelBtn;
    }
    
    public MessageBoxBuilder setShowCancelBtn(boolean showCancelBtn) {
        this.showCancelBtn = showCancelBtn;
        return this;
    }
    
    public boolean isShowTitleLayout() {
        return showTitleLayout;
    }
    
    public MessageBoxBuilder setShowTitleLayout(boolean showTitleLayout) {
        this.showTitleLayout = showTitleLayout;
        return this;
    }
    
    /**
     * Takes a snapshot: setter changes after this call reach the intent only if build is called
     * again. Null strings are stored as null extras.
     */
    public MessageBoxBuilder build(){
        intent = new Intent();
        intent.putExtra(EXTRA_MESSAGEBOX_TITLE, this.getTitle());
        intent.putExtra(EXTRA_MESSGAEBOX_LEVEL, this.getLevel().toString());
        intent.putExtra(EXTRA_MESSGEBOX_TEXT, this.getTextContent());
        intent.putExtra(EXTRA_MESSGEBOX_IMAGE, this.getImageContent());
        intent.putExtra(EXTRA_MESSAGEBOX_SHOW_CONFRIM_BTN, this.isShowConfirmBtn());
        intent.putExtra(EXTRA_MESSAGEBOX_CONFRIM_BTN_NAME, this.getConfirmBtnName());
        intent.putExtra(EXTRA_MESSAGEBOX_SHOW_CANCEL_BTN, this.isShowCancelBtn());
        intent.putExtra(EXTRA_MESSAGEBOX_TIMEOUT, this.timeout);
        intent.putExtra(EXTRA_MESSAGEBOX_SHOW_TITLE_LAYOUT, this.isShowTitleLayout());
        intent.putExtra(EXTRA_MESSAGEBOX_REQUEST_CODE, this.requestCode);
        return this;
    }
    
    public String getRequestCode() {
        return requestCode;
    }
    
    public void show(){
        show(MessageBoxActivity.class);
    }
    
    /**
     * Does nothing until build has created the intent. A context that is not an activity needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity; clazz allows a subclass of MessageBoxActivity.
     */
    public void show(Class<? extends MessageBoxActivity> clazz){
        if(intent != null){
            if(sAppContext != null){
                intent.setClass(sAppContext, clazz);
                if(!(sAppContext instanceof Activity)){
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                sAppContext.startActivity(intent);
            }
        }
    }
    
    public static void showToast(int id){
        // Uses the static context, so one must already be set.
        showToast(sAppContext, sAppContext.getString(id));
    }
    
    public static void showToast(Context context, int id){
        showToast(context, context.getResources().getString(id));
    }
    
    public static void showToast(final Context context, final String msg){
        // Null or empty messages are skipped; posting to the main looper lets callers on any
        // thread show the toast.
        if(!TextUtils.isEmpty(msg)){
            new Handler(context.getMainLooper()).post(new Runnable() {
                public void run() {
                    buildToast(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    
 	/**
 	 * Builds a horizontal frame holding a level icon followed by the message text.
 	 */
 	private static Toast buildToast(Context context, String msg, int length) {
 		
 		if (sToast != null) {
 			sToast.cancel();
 		}
 		sToast = new Toast(context);
 		
 		final TextView mTextView = new TextView(context);
 		final LinearLayout mLinearLayout = new LinearLayout(context);
 		
 		mLinearLayout.setBackgroundResource(R.drawable.commonui_ic_toast_frame);
 		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
 		final ImageView mImageView = new ImageView(context);
 		mImageView.setImageResource(R.drawable.commonui_ic_dlg_level_normal);
 		
 		mTextView.setTextSize(19);
 		mTextView.setTextColor(Color.WHITE);
 		// getTextSize returns pixels after scaling the 19 sp; the icon side is that plus 2 with
 		// half of it as a right margin, so a 38 px text size gives a 40 px icon and a 20 px gap.
 		int size = (int) mTextView.getTextSize() + 2 ;
 		LinearLayout.LayoutParams imLayoutParams = new LinearLayout.LayoutParams(size, size);
 		imLayoutParams.gravity = Gravity.CENTER_VERTICAL;
 		imLayoutParams.setMargins(0, 0, size / 2, 0);
 		mLinearLayout.addView(mImageView, imLayoutParams);
 		
 		mTextView.setText(msg);
 		mLinearLayout.addView(mTextView);
 		sToast.setView(mLinearLayout);
 		sToast.setDuration(length);
 		return sToast;
 	}
}
