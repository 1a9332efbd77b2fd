/*
 * Shows a non-cancellable-by-outside-touch dialog saying the app needs a given permission, with a
 * quit button and a button that opens this app's system settings page. The constructor stores the
 * context and the permission text and builds the view straight away; setLandscape rebuilds it so
 * the width follows the new flag. Both buttons dismiss the dialog, the settings one only after
 * launching the app details screen.
 */
package com.belritia.im.kit.common.dialog.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.im.kit.R;

public class CustomPermissionDialog extends Dialog implements View.OnClickListener{
    private Context	context;
    private TextView titleTxt;
    private TextView messageTxt;
    private TextView quitTxt;
    private TextView settingTxt;
    private String	 permissionTxt;
    private boolean isLandscape = false;

    /**
     * initView runs here while isLandscape is still false, so the first build always sizes the
     * dialog from the screen width.
     */
    public CustomPermissionDialog(Context context, int theme,String permissionTxt) {
        super(context, theme);
        this.context = context;
        this.permissionTxt =permissionTxt;
        initView();
    }

    @SuppressWarnings("deprecation")
	private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root the inflater attaches the layout to the new LinearLayout and
        // returns that wrapper, so view is the wrapper and the findViewById calls below search
        // inside it.
        View view = inflater.inflate(R.layout.custom_permission_dialog, new LinearLayout(context));
        titleTxt = (TextView) view.findViewById(R.id.titleTxt);
        messageTxt = (TextView) view.findViewById(R.id.messageTxt);
        quitTxt = (TextView) view.findViewById(R.id.quitTxt);
        settingTxt = (TextView) view.findViewById(R.id.settingTxt);

        DisplayMetrics d = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(d);
        int width = d.widthPixels;
        int height = d.heightPixels;
		// The dialog gets 4/5 of one screen dimension, the height when the flag is set, otherwise
		// the width; for example widthPixels 1080 gives 1080 * 4 / 5 = 864 px.
		if (isLandscape) {
			setContentView(view,
					new LinearLayout.LayoutParams(height * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			setContentView(view,
					new LinearLayout.LayoutParams(width * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

        setCanceledOnTouchOutside(false);
        setOnClickListener();
        // The three parts are joined with no separator, so any spacing must come from the string
        // resources or the permission text.
        messageTxt.setText(context.getResources().getString(R.string.app_need_open)+permissionTxt+context.getResources().getString(R.string.permission));
        titleTxt.setText(context.getResources().getString(R.string.invoke)+permissionTxt);
    }

    /**
     * 说明：注册监听
     */
    private void setOnClickListener() {
        quitTxt.setOnClickListener(this);
        settingTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.quitTxt) {
            // 退出
            dismiss();
        } else if (viewId == R.id.settingTxt) {
            // 跳转设置
            startAppSettings();
            dismiss();
        }
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI with this app's own package name opens the details page of this app
        // rather than a generic settings list.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * initView inflates a fresh view and replaces the content, so calling this rebuilds the whole
     * dialog, not just its width.
     */
    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
        initView();
    }
}
