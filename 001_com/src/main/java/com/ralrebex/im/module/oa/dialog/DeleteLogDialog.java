/*
 * Shows a title-less dialog whose one button asks the server to delete a received job log entry,
 * identified by the receiver id and journal id given at construction. A click builds the request,
 * posts it through HttpProcessor and closes the dialog at once, so the outcome arrives later in
 * the HTTP callbacks, which show a toast and, on success only, ask the supplied listener to
 * refresh.
 */
package com.ralrebex.im.module.oa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.module.oa.http.request.joblog.DeleteReceiveLogRequest;
import com.ralrebex.im.module.oa.http.result.joblog.DeleteReceiveLogResult;
import com.ralrebex.sipua.R;
import com.ralrebex.im.module.oa.module.OfficialFrag;

import org.xutils.ex.HttpException;

public class DeleteLogDialog extends Dialog implements View.OnClickListener {


    private Context mContext;
    private TextView diaDelBt;

    private int receiverId;
    private int journalId;

    /**
     * Called after a successful delete; it must be non-null, since onSuccess calls it without a
     * check.
     */
    private OnRefreshJobListener onRefreshJobListener;

    public DeleteLogDialog(Context context, int id, int jId, OnRefreshJobListener onRefreshJobListener) {
        super(context);
        mContext = context;
        receiverId = id;
        journalId = jId;
        this.onRefreshJobListener = onRefreshJobListener;
        // requestWindowFeature has to come before setContentView or Android throws, and the layout
        // must be set before the button lookup can find deleteLogTxt.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.delete_log_dialog);
        diaDelBt = (TextView) findViewById(R.id.deleteLogTxt);
        diaDelBt.setOnClickListener(this);
    }
    /**
     * Instance field initializer: it runs once per dialog, before the constructor body, and fixes
     * the endpoint used by every delete posted from this dialog.
     */
    String  url = OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio");
    @Override
    public void onClick(View v) {
        DeleteReceiveLogRequest request = new DeleteReceiveLogRequest(1, 1);
        request.setJournalId(journalId);
        request.setReceiverId(receiverId);
        // App and user ids are read from the engine's config at click time, not when the dialog is
        // built.
        request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
        request.setUserId(ArrowIMEngine.getInstance().getAppConfig().getUserId());
        executeDeleteReceiveLog(request);
        // Dismissal does not wait for the response; the callbacks still toast through mContext
        // after the dialog is gone.
        this.dismiss();
    }

    private void executeDeleteReceiveLog(final DeleteReceiveLogRequest request) {
        HttpProcessor.executePost(mContext,url , request, DeleteReceiveLogResult.class, new HttpListener<DeleteReceiveLogResult>() {
            @Override
            public void onSuccess(DeleteReceiveLogResult result) {
                super.onSuccess(result);
                // A code of 1 counts as success; any other code shows the server's error message
                // and skips the refresh.
                if (result.getCode() == 1) {
                    onRefreshJobListener.refreshJob();
                    ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.delete_joblog_success));
                } else {
                    ToastUtils.showShort(mContext, result.getErrorMessage());
                }
            }

            @Override
            public void onFailure(HttpException ex, String strMsg) {
                super.onFailure(ex, strMsg);
                ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.request_fail));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.request_error));
            }
        });
    }

    public interface OnRefreshJobListener {
        void refreshJob();
    }

}
