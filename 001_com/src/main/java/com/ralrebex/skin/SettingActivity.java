/*
 * Presents a skin picker with red, green and blue buttons. On opening, it asks
 * SkinUtils.judgeColor to classify the stored skin path and marks the matching button as current.
 * A green or blue tap, or a red tap on any screen version but 3, passes a color code to
 * onSkinSetClick. That method has SkinUtils.getSkinPath copy the matching asset, loads it through
 * SkinManager, and relabels the buttons when the load succeeds. On version 3 the red button calls
 * onSkinResetClick to restore the default theme instead.
 */
package com.ralrebex.skin;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.feng.skin.manager.base.BaseActivity;
import cn.feng.skin.manager.listener.ILoaderListener;
import cn.feng.skin.manager.loader.SkinManager;
import cn.feng.skin.manager.util.L;

import com.ralrebex.message.MessageTools;
import com.ralrebex.sipua.R;

import java.io.File;

public class SettingActivity extends BaseActivity {

    private static final String SKIN_NAME = "green.skin";

    private static final String SKIN_DIR = MessageTools.getSkinDir();

    /**
     * These codes are the color values getSkinPath understands: 6 is green, 7 is red, and any
     * other value is blue.
     */
    private static final int SKIN_GREEN = 6;

    private static final int SKIN_RED = 7;
    private static final int SKIN_BLUE = 8;

    private TextView titleText;

    private Button setOfficalSkinBtn;

    private Button setGreenSkinBtn;
    private Button setBlueSkinBtn;

    /**
     * Starts true and guards both click paths. A successful load or a reset sets it false, after
     * which every further click on this screen returns immediately. A failed load leaves it true,
     * so the user can try again.
     */
    private boolean isOfficalSelected = true;

    private boolean isGreenSelected = true;

    private boolean isBlueSelected = true;

    private boolean isRedSelected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.skin_setting);
        initView();
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("设置皮肤");

        setOfficalSkinBtn = (Button) findViewById(R.id.set_default_skin);
        setGreenSkinBtn = (Button) findViewById(R.id.set_green_skin);
        setBlueSkinBtn = (Button) findViewById(R.id.set_bule_skin);
        // Must run before the isRed, isGreen and isBlue checks, because they only return flags set
        // by this call from the stored skin path. If the stored path matches none of the known
        // files, the layout's labels stay as they are.
        SkinUtils.judgeColor(this);
        if (SkinUtils.isRed()) {
            setOfficalSkinBtn.setText("红色(当前)");
            setBlueSkinBtn.setText("蓝色");
            setGreenSkinBtn.setText("绿色");

        }
        if (SkinUtils.isGreen()) {
            setGreenSkinBtn.setText("绿色(当前)");
            setOfficalSkinBtn.setText("红色");
            setBlueSkinBtn.setText("蓝色");

        }
        if (SkinUtils.isBlue()) {
            setGreenSkinBtn.setText("绿色");
            setOfficalSkinBtn.setText("红色");
            setBlueSkinBtn.setText("蓝色(当前)");

        }
        //设置绿色界面
        setGreenSkinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkinSetClick(SKIN_GREEN);
            }
        });
        //设置蓝色界面
        setBlueSkinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkinSetClick(SKIN_BLUE);
            }
        });
        setOfficalSkinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On screen version 3, getSkinPath has no red file (code 7 maps to the blue one).
                // So the red button restores the built-in default theme here, and judgeColor
                // counts that theme as red.
                if (3 == SkinUtils.screenVersion()) {
                    onSkinResetClick();
                } else {
                    onSkinSetClick(SKIN_RED);
                }
            }
        });
    }

    /**
     * Needs no file copy. Red is relabeled as current as soon as restoreDefaultTheme returns,
     * without waiting on a success callback.
     */
    protected void onSkinResetClick() {
        if (!isOfficalSelected) {
            return;
        }
        SkinManager.getInstance().restoreDefaultTheme();
        Toast.makeText(getApplicationContext(), "切换成功", Toast.LENGTH_SHORT).show();
        setOfficalSkinBtn.setText("红色(当前)");
        setGreenSkinBtn.setText("绿色");
        setBlueSkinBtn.setText("蓝色");
        isOfficalSelected = false;
    }


    public void onSkinSetClick(final int color) {
        if (!isOfficalSelected) {
            return;
        }
        // getSkinPath copies the matching asset into the skin directory on every call, before the
        // load starts.
        File f = new File(SkinUtils.getSkinPath(color));
        SkinManager.getInstance().load(f.getAbsolutePath(),
                new ILoaderListener() {
                    @Override
                    public void onStart() {
                        L.e("startloadSkin");
                    }

                    @Override
                    public void onSuccess() {
                        L.e("loadSkinSuccess");
                        Toast.makeText(getApplicationContext(), "切换成功", Toast.LENGTH_SHORT).show();
                        // Labels change only after a successful load, keyed on the color code that
                        // was requested. The guard is then cleared so this screen takes no further
                        // switch.
                        switch (color) {
                            case SKIN_GREEN:

                                setGreenSkinBtn.setText("绿色(当前)");
                                setOfficalSkinBtn.setText("红色");
                                setBlueSkinBtn.setText("蓝色");

                                isOfficalSelected = false;
                                break;
                            case SKIN_RED:

                                setGreenSkinBtn.setText("绿色");
                                setOfficalSkinBtn.setText("红色(当前)");
                                setBlueSkinBtn.setText("蓝色");

                                isOfficalSelected = false;
                                break;
                            case SKIN_BLUE:

                                setGreenSkinBtn.setText("绿色");
                                setOfficalSkinBtn.setText("红色");
                                setBlueSkinBtn.setText("蓝色(当前)");

                                isOfficalSelected = false;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailed() {
                        L.e("loadSkinFail");
                        Toast.makeText(getApplicationContext(), "切换失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                });

    }

}
