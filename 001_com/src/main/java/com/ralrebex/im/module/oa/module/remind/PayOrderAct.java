/*
 * Groups the payment-reminder requests. Each private method builds a request tagged with the
 * current user ID, posts it through HttpProcessor to the endpoint from OfficialFrag.workstudioUrl,
 * and logs the server's answer only when its code is 1. The add and update calls take their bill
 * from initBillBean, which returns the same literal values on every call, so every bill sent from
 * here has identical content.
 */
package com.ralrebex.im.module.oa.module.remind;

import android.util.Log;

import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.remind.BillBean;
import com.ralrebex.im.module.oa.http.request.remind.AddPayOrderRemindRequest;
import com.ralrebex.im.module.oa.http.request.remind.DeletePayOrderRequest;
import com.ralrebex.im.module.oa.http.request.remind.PageSelectPayOrderRequest;
import com.ralrebex.im.module.oa.http.request.remind.SelectOnePayOrderRequest;
import com.ralrebex.im.module.oa.http.request.remind.UpdatePayOrderRequest;
import com.ralrebex.im.module.oa.http.result.remind.AddPayOrderRemindResult;
import com.ralrebex.im.module.oa.http.result.remind.DeletePayOrderRemindResult;
import com.ralrebex.im.module.oa.http.result.remind.PageSelectPayOrderResult;
import com.ralrebex.im.module.oa.http.result.remind.SelectOnePayOrderRemindResult;
import com.ralrebex.im.module.oa.http.result.remind.UpdatePayOrderRemindResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;

/**
 * 付款提醒
 */

public class PayOrderAct extends BaseActivity{


    @Override
    protected int getContentViewID() {
        return 0;
    }


    /**
     * Fills only amount, company, note, payee account and payee from literals. Date, method, bank,
     * invoice flag and remind time stay at whatever BillBean starts with.
     */
    private BillBean initBillBean(){
        BillBean billBean = new BillBean();
        billBean.setAmount(1234);
        billBean.setCompanyName("清华");
        billBean.setIllustration("方便");
        billBean.setPayeeAccount("1234");
     billBean.setPayee("哈哈");
        return billBean;
    }

    /**
     * 增加付款单的提醒
     */
    private void addPayOrder(){
        // On code 1 it logs the new bill ID the server returns; other codes and failures produce
        // no output here.
        AddPayOrderRemindRequest payOrderRemindRequest = new AddPayOrderRemindRequest();
        payOrderRemindRequest.setUserId(getCurrentUserId());
        payOrderRemindRequest.setBill(initBillBean());
        HttpProcessor.executePost(CTX, OfficialFrag.workstudioUrl("http://192.168.10.187:8033/workstudio"), payOrderRemindRequest, AddPayOrderRemindResult.class, new HttpListener<AddPayOrderRemindResult>() {
            @Override
            public void onSuccess(AddPayOrderRemindResult addPayOrderRemindResult) {
                super.onSuccess(addPayOrderRemindResult);
                if (addPayOrderRemindResult.getCode() == 1){
                    Log.i("Main", "增加付款单id ：" + addPayOrderRemindResult.getBillId());
                }

            }
        });
    }

    /**
     * 修改付款单的提醒
     */
    private void updatePayOrder(int billId){
        // Unlike the update in CollectOrderAct, this one attaches a full bill from initBillBean
        // alongside the ID.
        UpdatePayOrderRequest updatePayOrderRequest = new UpdatePayOrderRequest(billId);
        updatePayOrderRequest.setUserId(getCurrentUserId());
       updatePayOrderRequest.setBill(initBillBean());
        HttpProcessor.executePost(CTX, OfficialFrag.workstudioUrl("http://192.168.10.187:8033/workstudio"), updatePayOrderRequest, UpdatePayOrderRemindResult.class, new HttpListener<UpdatePayOrderRemindResult>() {
            @Override
            public void onSuccess(UpdatePayOrderRemindResult updatePayOrderRemindResult) {
                super.onSuccess(updatePayOrderRemindResult);
                if (updatePayOrderRemindResult.getCode() == 1){
                    Log.i("Main", "修改付款单id ：" + updatePayOrderRemindResult.getBillId());
                }
            }
        });
    }

    /**
     * 删除付款单的提醒
     */
    private void deletePayOrder(int billId){
        // Deletes by bill ID and logs the returned ID on code 1.
        DeletePayOrderRequest deletePayOrderRequest = new DeletePayOrderRequest(billId);
        deletePayOrderRequest.setUserId(getCurrentUserId());
        HttpProcessor.executePost(CTX, OfficialFrag.workstudioUrl("http://192.168.10.187:8033/workstudio"), deletePayOrderRequest, DeletePayOrderRemindResult.class, new HttpListener<DeletePayOrderRemindResult>() {
            @Override
            public void onSuccess(DeletePayOrderRemindResult deletePayOrderRemindResult) {
                super.onSuccess(deletePayOrderRemindResult);
                if (deletePayOrderRemindResult.getCode() == 1){
                    Log.i("Main", "删除付款单id ：" + deletePayOrderRemindResult.getBillId());
                }
            }
        });
    }

    /**
     * 查找一条付款单提醒
     */
    private void seleteOnePayOrder(int billId){
        // Fetches one bill by ID and logs its company name on code 1.
        SelectOnePayOrderRequest selectOnePayOrderRequest = new SelectOnePayOrderRequest(billId);
        selectOnePayOrderRequest.setUserId(getCurrentUserId());
        HttpProcessor.executePost(CTX, OfficialFrag.workstudioUrl("http://192.168.10.187:8033/workstudio"), selectOnePayOrderRequest, SelectOnePayOrderRemindResult.class, new HttpListener<SelectOnePayOrderRemindResult>() {
            @Override
            public void onSuccess(SelectOnePayOrderRemindResult selectOnePayOrderRemindResult) {
                super.onSuccess(selectOnePayOrderRemindResult);
                if (selectOnePayOrderRemindResult.getCode() == 1){
                    Log.i("Main", "删除付款单id ：" + selectOnePayOrderRemindResult.getBill().getCompanyName());
                }
            }
        });
    }
    /**
     * 分页查找付款单
     */
    private void selectPayPageOrder(){
        // Asks for page 0 with 2 rows. The isEmpty test keeps get(0) from running on an empty list
        // when the code is 1.
        PageSelectPayOrderRequest pageSelectPayOrderRequest = new PageSelectPayOrderRequest(0,2);
        pageSelectPayOrderRequest.setUserId(getCurrentUserId());
        HttpProcessor.executePost(CTX, OfficialFrag.workstudioUrl("http://192.168.10.187:8033/workstudio"), pageSelectPayOrderRequest, PageSelectPayOrderResult.class, new HttpListener<PageSelectPayOrderResult>() {
            @Override
            public void onSuccess(PageSelectPayOrderResult pageSelectPayOrderResult) {
                super.onSuccess(pageSelectPayOrderResult);
                if (pageSelectPayOrderResult.getCode() == 1 && !pageSelectPayOrderResult.getDatas().isEmpty()){
                    Log.i("Main", pageSelectPayOrderResult.getDatas().get(0).getBank());
                }
            }
        });
    }
}
