/*
 * Attach popup for one chat entry, offering rename and delete. Picking an option closes this popup
 * and opens a second XPopup dialog. On confirmation, an AihttpInterface request is sent with the
 * chat id, and every callback posts its UI work to the main thread through SipUAApp's handler. A
 * successful rename writes a new record into the SimpleAdapter at the stored position and tells
 * IatActivity, when it has an instance. A successful delete removes that position and notifies
 * IatActivity the same way. The error and fault callbacks only show a toast and leave the data
 * unchanged.
 */
package com.ralrebex.customgroup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.ai.IatActivity;
import com.ralrebex.sipua.ui.ai.adapter.SimpleAdapter;
import com.ralrebex.sipua.ui.ai.adapter.TopInputPopup;
import com.ralrebex.sipua.ui.ai.adapter.TopPopup;
import com.ralrebex.sipua.ui.http.AiListener;
import com.ralrebex.sipua.ui.http.AihttpInterface;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class CustomAttachPopup4 extends AttachPopupView {
    private TextView tv_comment1,tv_comment2;
    private LinearLayout commemt_bg;
    /**
     * im_comment is the layout's icon, which is swapped to match the skin.
     */
    ImageView view,im_comment;
    String chatid;
    /**
     * Row index in adapter, fixed when the popup is built and used unchanged by both success
     * callbacks after the request returns.
     */
    int position;
    Context mContext;
    SimpleAdapter adapter;
    /**
     * mAdapter may be null, and both success paths check it before touching rows.
     */
    public CustomAttachPopup4(@NonNull Context context, ImageView mview,String chat_id,SimpleAdapter mAdapter,int positions) {
        super(context);
        mContext=context;
        chatid=chat_id;
        position=positions;
        adapter=mAdapter;
        view=mview;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_comment1 = findViewById(R.id.tv_comment1);
        tv_comment2 = findViewById(R.id.tv_comment2);
        commemt_bg = findViewById(R.id.commemt_bg);
        // Skin 1 uses btn_ai_s as the background, unlike the beijyuanj used by the other popups.
        // The delete option keeps dialog_color in both skins.
        im_comment = findViewById(R.id.im_comment);
        //皮肤模式选择
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            //规范模式一
            commemt_bg.setBackgroundResource(R.drawable.edit_background);
            tv_comment1.setTextColor(getResources().getColor(R.color.black));
            tv_comment2.setTextColor(getResources().getColor(R.color.dialog_color));
            im_comment.setImageResource(R.drawable.compile_ai);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            //规范模式二
            commemt_bg.setBackgroundResource(R.drawable.btn_ai_s);
            tv_comment1.setTextColor(getResources().getColor(R.color.white));
            tv_comment2.setTextColor(getResources().getColor(R.color.dialog_color));
            im_comment.setImageResource(R.drawable.compile_ai_s);
        }
        // Rename flow: this popup is dismissed first, then a TopInputPopup is shown with the soft
        // keyboard opened automatically.
        tv_comment1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new XPopup.Builder(mContext)
                        .autoOpenSoftInput(true)
                        .hasStatusBarShadow(true)
                        .isDarkTheme(false)
                        .asCustom(new TopInputPopup(mContext, new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                String tenantId = "YOUR_TENANT_ID";
                                // No check is made on text here, so whatever the input popup
                                // confirms, including an empty string, is sent. The id handed to
                                // success is ignored.
                                AihttpInterface.messageupdate(tenantId, chatid, text, new AiListener.Sessioncreationlistens() {
                                    @Override
                                    public void success(String id) {
                                        // The adapter and activity updates are posted to the main
                                        // thread handler, so they run on the thread that may
                                        // change views, whichever thread delivers the callback.
                                        SipUAApp.getMainThreadHandler().post(new Runnable() { @Override public void run() {
                                        if(adapter != null){
                                            // setData receives a new record that carries only the
                                            // new name and the chat id as its device id, placed at
                                            // the stored position.
                                            AiListener.records records  = new AiListener.records();
                                            records.setName(text);
                                            records.setDeviceId(chatid);
                                            adapter.setData(position,records);
                                        }
                                        // The null check lets the rename finish even when
                                        // IatActivity has no registered instance.
                                        if (IatActivity.getInstance() != null) {
                                            IatActivity.getInstance().UpdateUI(chatid, text);
                                        }
                                        }});
                                    }

                                    @Override
                                    public void error() {
                                        SipUAApp.getMainThreadHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // error uses getContext() while fault uses mContext.
                                                // Both show a short toast and change no data.
                                                Toast.makeText(getContext(), "会话编辑失败", Toast.LENGTH_SHORT).show();

                                            }
                                        });
                                    }

                                    @Override
                                    public void fault() {
                                        SipUAApp.getMainThreadHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(mContext, "服务器连接失败，请联系管理员!", Toast.LENGTH_SHORT).show();

                                            }
                                        });
                                    }
                                });

                            }

                        }))
                        .show();
            }
        });
        // Delete flow: after this popup closes, a TopPopup asks for confirmation, without the
        // soft-input option used for rename.
        tv_comment2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new XPopup.Builder(mContext)
                        .hasStatusBarShadow(true)
                        .isDarkTheme(false)
                        .asCustom(new TopPopup(mContext, new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                String tenantId = "YOUR_TENANT_ID";
                                // Only the chat id identifies what is deleted, and the row
                                // position is never sent to the server.
                                AihttpInterface.Deletemessage(tenantId, chatid, new AiListener.Sessioncreationlistens() {
                                    @Override
                                    public void success(String id) {
                                        //更新
                                        SipUAApp.getMainThreadHandler().post(new Runnable() { @Override public void run() {
                                        // Row removal and the IatActivity update run in one posted
                                        // task, so the list and the activity change together.
                                        if(adapter != null){
                                            adapter.remove(position);
                                        }
                                        if (IatActivity.getInstance() != null) {
                                            IatActivity.getInstance().DeUpdateUI(chatid);
                                        }
                                        }});
                                        // The success toast is a separate post queued after the
                                        // update task, so the main thread handles it once the row
                                        // has been removed.
                                        SipUAApp.getMainThreadHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getContext(), "会话删除成功", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }

                                    @Override
                                    public void error() {
                                        SipUAApp.getMainThreadHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // On error or fault the row stays in the adapter,
                                                // and only the toast reports the outcome.
                                                Toast.makeText(getContext(), "会话删除失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }

                                    @Override
                                    public void fault() {
                                        SipUAApp.getMainThreadHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(mContext, "服务器连接失败，请联系管理员!", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }
                                });

                            }
                        }))
                        .show();

            }
        });

    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_attach_popup4;
    }
}
