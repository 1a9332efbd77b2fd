/*
 * Drives a form screen that creates a receipt reminder or, when started with which_pager set to 1,
 * a payment reminder. On launch it reads the mode, relabels the form for it and fills both date
 * labels with the current time. Each date row opens a picker: one is an in-place dialog, the other
 * a separate activity whose answer comes back through onActivityResult. The commit button copies
 * the inputs into fields via getData, converts the amount, method and times, and posts a
 * ReceiptBean or BillBean through HttpProcessor to the endpoint held in url. The other private
 * methods wrap update, delete and query requests for both order kinds, each tagged with the
 * current user ID and logging the outcome.
 */
package com.ralrebex.im.module.oa.module.remind;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.remind.BillBean;
import com.ralrebex.im.module.oa.bean.remind.ReceiptBean;
import com.ralrebex.im.module.oa.dialog.NumberDialog;
import com.ralrebex.im.module.oa.http.request.remind.AddCollectRemindRequest;
import com.ralrebex.im.module.oa.http.request.remind.AddPayOrderRemindRequest;
import com.ralrebex.im.module.oa.http.request.remind.DeleteCollectOrderRequest;
import com.ralrebex.im.module.oa.http.request.remind.DeletePayOrderRequest;
import com.ralrebex.im.module.oa.http.request.remind.PageSelectCollectOrderRequest;
import com.ralrebex.im.module.oa.http.request.remind.PageSelectPayOrderRequest;
import com.ralrebex.im.module.oa.http.request.remind.SelectCollectOrderByNameRequest;
import com.ralrebex.im.module.oa.http.request.remind.SelectCollectOrderByTimeRequest;
import com.ralrebex.im.module.oa.http.request.remind.SelectOneOrderRequest;
import com.ralrebex.im.module.oa.http.request.remind.SelectOnePayOrderRequest;
import com.ralrebex.im.module.oa.http.request.remind.UpdateCollectCountRequest;
import com.ralrebex.im.module.oa.http.request.remind.UpdatePayOrderRequest;
import com.ralrebex.im.module.oa.http.result.remind.AddCollectOrderResult;
import com.ralrebex.im.module.oa.http.result.remind.AddPayOrderRemindResult;
import com.ralrebex.im.module.oa.http.result.remind.DeleteCollectOrderResult;
import com.ralrebex.im.module.oa.http.result.remind.DeletePayOrderRemindResult;
import com.ralrebex.im.module.oa.http.result.remind.PageSelectCollectOrderResult;
import com.ralrebex.im.module.oa.http.result.remind.PageSelectPayOrderResult;
import com.ralrebex.im.module.oa.http.result.remind.SelectCollectOrderByNameResult;
import com.ralrebex.im.module.oa.http.result.remind.SelectCollectOrderByTimeResult;
import com.ralrebex.im.module.oa.http.result.remind.SelectOneCollectOrderResult;
import com.ralrebex.im.module.oa.http.result.remind.SelectOnePayOrderRemindResult;
import com.ralrebex.im.module.oa.http.result.remind.UpdateCollectOrderResult;
import com.ralrebex.im.module.oa.http.result.remind.UpdatePayOrderRemindResult;
import com.ralrebex.sipua.R;
import com.ralrebex.im.module.oa.module.OfficialFrag;

import java.util.regex.Pattern;

import org.xutils.ex.HttpException;

/**
 * 收款提醒
 */
public class CollectOrderAct extends BaseActivity implements View.OnClickListener {
    /**
     * Endpoint that every request in this class posts to, computed once per instance by
     * OfficialFrag.workstudioUrl from the default passed in.
     */
    private String url = OfficialFrag.workstudioUrl("http://192.168.10.187:8033/workstudio");
    /**
     * Form inputs. getData reads seven of them into the String fields below, while isCoastInput is
     * read directly in onRightClick and only in pay mode.
     */
    private EditText payerNumInput, collectMoneyInput, meansPaymentInput, compayNameInput,
            payerInput, payerBankInput, isCoastInput, explainInput;
    private RelativeLayout collectMoneyTimeRelayout, remindDateRelayout,layoutIsCoast;
    /**
     * Labels: the two date labels carry the chosen times, and the rest are reworded by changeUi
     * for pay mode.
     */
    private TextView collectTimeTxt, remindTimeTxt,collectDateTxt, collectionMoney, meansPaymentTxt, payerTxt,
            payerNumTxt, payerBankTxt;
    /**
     * Trimmed copies of the inputs, refreshed by getData at each commit, so each send uses the
     * text present at the moment of the click.
     */
    private String moneyInput;
    private String meansPay;
    private String payer;
    private String payerNum;
    private String payerBank;
    private String compayName;
    private String explain;

    /**
     * Mode taken from the which_pager extra in initView. A value of 1 means payment order; any
     * other value, including the -1 used when the extra is absent, means receipt.
     */
    private int whichPage;
    /**
     * Request code for the remind-date activity; onActivityResult accepts a reply only when it
     * also carries the response code below, which is also 1.
     */
    private final int getSelectTimeRequestCode = 1;
    private final int getSelectTimeResponseCode = 1;

    @Override
    protected int getContentViewID() {
        return R.layout.oa_remind_collect_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The receipt title set here is replaced by changeUi in pay mode, because initView() runs
        // after it.
        topBar.setActTitle(R.string.CollectOrder);
        topBar.setRightText(R.string.commit);
        topBar.setcancleArrow(true);
        initView();
    }


    /**
     * Commit button. Reads the form once through getData, then builds a BillBean in pay mode
     * (whichPage 1) or a ReceiptBean otherwise and posts it. The amount must parse as a float and
     * the payment method as an int; an empty or non-numeric entry shows a toast
     * instead, and no request is made.
     */
    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // getData must run before the branch, because both branches build their beans from the
        // fields it fills.
        getData();
        // The try covers every parse below. Float.parseFloat, Integer.parseInt, Integer.valueOf
        // and Long.parseLong inside getLongTime all throw NumberFormatException. So an empty
        // amount, a non-numeric payment method or a time label with no digits ends in the toast,
        // and nothing is posted.
        try {
        if (whichPage == 1) {
            String payerTime = collectTimeTxt.getText().toString();
            String remindTimeStr = remindTimeTxt.getText().toString().trim();
            // The invoice flag is parsed only in pay mode; in receipt mode this input is ignored
            // even if it holds text.
            int isCoast = Integer.valueOf(isCoastInput.getText().toString().trim());
            // Argument order follows initBillBean: the payer-side inputs fill its payee,
            // payeeAccount and bank parameters, which match the collector wording changeUi shows
            // in pay mode.
            addPayOrder(initBillBean(Float.parseFloat(moneyInput),
                    getLongTime(payerTime), Integer.parseInt(meansPay), payer, payerNum, payerBank, compayName, explain,
                    getLongTime(remindTimeStr), isCoast));
        } else {
            String payerTime = collectTimeTxt.getText().toString();
            String remindTimeStr = remindTimeTxt.getText().toString().trim();
            // Same inputs as the pay branch without the invoice flag, mapped onto the drawee,
            // payAccount and payTeller parameters of initReceiptBean.
            AddCollectOrder(initReceiptBean(Float.parseFloat(moneyInput),
                    getLongTime(payerTime), Integer.parseInt(meansPay), payer, payerNum, payerBank, compayName, explain,
                    getLongTime(remindTimeStr)));
        }
        } catch (NumberFormatException e) {
            ToastUtils.showShort(CTX, "请输入正确的数字");
        }
    }
    /**
     * Keeps only the digits of a label and reads them as one number, so separators vanish and the
     * digit groups are joined: a text such as "ab1-2c" yields 12. A label with no digits leaves an
     * empty string, and a digit run too long for a long overflows; both throw
     * NumberFormatException, which onRightClick turns into its toast.
     */
    private long getLongTime(String timeStr){
        return Long.parseLong(Pattern.compile("[^0-9]").matcher(timeStr).replaceAll("").trim());
    }
    /**
     * Each value is trimmed, so an input of only spaces becomes an empty string and fails the
     * numeric parses for amount and payment method in onRightClick.
     */
    private void getData() {
        moneyInput = collectMoneyInput.getText().toString().trim();
        meansPay = meansPaymentInput.getText().toString().trim();
        payer = payerInput.getText().toString().trim();
        payerNum = payerNumInput.getText().toString().trim();
        payerBank = payerBankInput.getText().toString().trim();
        compayName = compayNameInput.getText().toString().trim();
        explain = explainInput.getText().toString().trim();

    }

    /**
     * Binds every widget before anything reads them; whichPage is read last because changeUi
     * writes to labels bound above.
     */
    private void initView() {
        collectMoneyTimeRelayout = (RelativeLayout) findViewById(R.id.collectMoneyDateRelayout);
        remindDateRelayout = (RelativeLayout) findViewById(R.id.remindDateRelayout);
        layoutIsCoast = (RelativeLayout)findViewById(R.id.layoutIsCoast);

        collectMoneyInput = (EditText) findViewById(R.id.collectMoneyInput);
        meansPaymentInput = (EditText) findViewById(R.id.meansPaymentInput);

        isCoastInput = (EditText)findViewById(R.id.isCoastInput);
        payerInput = (EditText) findViewById(R.id.payerInput);
        payerNumInput = (EditText) findViewById(R.id.payerNumInput);
        payerBankInput = (EditText) findViewById(R.id.payerBankInput);
        compayNameInput = (EditText) findViewById(R.id.compayNameInput);
        explainInput = (EditText) findViewById(R.id.explainInput);

        remindTimeTxt = (TextView) findViewById(R.id.remindTimeTxt);
        collectTimeTxt = (TextView) findViewById(R.id.collectTimeTxt);
        collectDateTxt = (TextView)findViewById(R.id.collectDateTxt);
        collectionMoney = (TextView) findViewById(R.id.collectionMoney);
        meansPaymentTxt = (TextView) findViewById(R.id.meansPaymentTxt);
        payerTxt = (TextView) findViewById(R.id.payerTxt);
        payerNumTxt = (TextView) findViewById(R.id.payerNumTxt);
        payerBankTxt = (TextView) findViewById(R.id.payerBankTxt);

        // Both date labels start at the current time, so a commit made without touching the
        // pickers still gives getLongTime digits to parse. The remind label uses
        // DateUtil.getAllDate of the clock and the collection label uses DateUtil.getNowDate.
        remindTimeTxt.setText(getSystemDate());
        collectTimeTxt.setText(DateUtil.getNowDate());

        // Only the two date rows get click handlers; onClick tells them apart by view ID.
        collectMoneyTimeRelayout.setOnClickListener(this);
        remindDateRelayout.setOnClickListener(this);
        whichPage = getIntent().getIntExtra("which_pager", -1);
        changeUi(whichPage);
    }

    /**
     * Only the value 1 changes anything: the labels switch to payment wording, the invoice row is
     * made visible and the title becomes PayOrder. Every other value leaves the layout's own
     * receipt labels in place.
     */
    private void changeUi(int whichPager) {
        if (whichPager == 1) {
            collectionMoney.setText(R.string.pay_money_count);
            layoutIsCoast.setVisibility(View.VISIBLE);
            collectDateTxt.setText(R.string.pay_money_date);
            payerTxt.setText(R.string.collecter);
            payerNumTxt.setText(R.string.collect_num);
            meansPaymentTxt.setText(R.string.pay_means);
            payerBankTxt.setText(R.string.bankName);
            topBar.setActTitle(R.string.PayOrder);
        }
    }

    /**
     * Formats the current epoch milliseconds with DateUtil.getAllDate; used once, to seed the
     * remind time label.
     */
    private String getSystemDate() {
        long systemTime = System.currentTimeMillis();

        return DateUtil.getAllDate(systemTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collectMoneyDateRelayout:
                // The collection date is picked in place with a NumberDialog set to the
                // year-month-date format. The chosen string goes straight into collectTimeTxt, and
                // getLongTime later extracts its digits.
                NumberDialog numberDialog = new NumberDialog(CTX);
                numberDialog.setDateFormat(NumberDialog.YEAR_MONTH_DATE);
                numberDialog.show();
                numberDialog.setOnclickLinsterDialog(new NumberDialog.OnclickLinsterDialog() {
                    @Override
                    public void choseDate(String date) {
                        collectTimeTxt.setText(date);
                    }
                });
                break;
            case R.id.remindDateRelayout:
                // The remind time comes from SelectRemindDateAct. The timeSelectType extra tells
                // it which time is being chosen, and the answer returns in onActivityResult under
                // the selectTime key.
                Intent intent = new Intent();
                intent.setClass(this, SelectRemindDateAct.class);
                intent.putExtra("timeSelectType", "remindTime");
                startActivityForResult(intent, getSelectTimeRequestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must be 1. A reply with any other code leaves the current remind time
        // untouched.
        if (requestCode == getSelectTimeRequestCode && resultCode == getSelectTimeResponseCode) {
            String selectTime = data.getStringExtra("selectTime");
            remindTimeTxt.setText(selectTime);
        }
    }

    /**
     * 增加收款单
     */
    private void AddCollectOrder(ReceiptBean receiptBean) {
        // Wraps the receipt with the current user ID and posts it. On code 1 the screen closes;
        // any other code keeps it open with the form intact. Transport failures and errors are
        // only logged under the Main tag.
        AddCollectRemindRequest addCollectRemindRequest = new AddCollectRemindRequest();
        addCollectRemindRequest.setUserId(getCurrentUserId());
        addCollectRemindRequest.setReceipt(receiptBean);

        HttpProcessor.executePost(CTX, url, addCollectRemindRequest, AddCollectOrderResult.class, new HttpListener<AddCollectOrderResult>() {
            @Override
            public void onSuccess(AddCollectOrderResult addCollectOrderResult) {
                super.onSuccess(addCollectOrderResult);
                if (addCollectOrderResult.getCode() == 1) {
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                Log.i("Main", s);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                Log.i("Main", throwable.toString());
            }
        });
    }


    /**
     * 修改收款单
     *
     * @param receiptId
     */
    private void updateCollectOrder(int receiptId) {
        // Sends only the user ID and receipt ID, with no receipt body; on code 1 it logs the
        // receipt ID the server returns.
        UpdateCollectCountRequest updateCollectCountRequest = new UpdateCollectCountRequest();
        updateCollectCountRequest.setUserId(getCurrentUserId());
        updateCollectCountRequest.setReceiptId(receiptId);
        HttpProcessor.executePost(CTX, url, updateCollectCountRequest, UpdateCollectOrderResult.class, new HttpListener<UpdateCollectOrderResult>() {
            @Override
            public void onSuccess(UpdateCollectOrderResult updateCollectOrderResult) {
                super.onSuccess(updateCollectOrderResult);
                if (updateCollectOrderResult.getCode() == 1) {
                    Log.i("Main", "修改收款单的Id为 ：" + updateCollectOrderResult.getReceiptId());
                }
            }
        });
    }

    /**
     * 删除收款单
     *
     * @param receiptId
     */
    private void deleteCollectOrder(int receiptId) {
        // The receipt ID goes into the constructor. The request JSON is logged before posting, and
        // the server's error message is logged whatever the code.
        DeleteCollectOrderRequest deleteCollectOrderRequest = new DeleteCollectOrderRequest(receiptId);
        deleteCollectOrderRequest.setUserId(getCurrentUserId());
        Log.i("Main", deleteCollectOrderRequest.toJson());
        HttpProcessor.executePost(CTX, url, deleteCollectOrderRequest, DeleteCollectOrderResult.class, new HttpListener<DeleteCollectOrderResult>() {
            @Override
            public void onSuccess(DeleteCollectOrderResult deleteCollectOrderResult) {
                super.onSuccess(deleteCollectOrderResult);
                if (deleteCollectOrderResult.getCode() == 1) {
                    Log.i("Main", "删除的收款单id :" + deleteCollectOrderResult.getReceiptId());
                }
                Log.i("Main", "message: " + deleteCollectOrderResult.getErrorMessage());

            }
        });
    }

    /**
     * 根据时间来查找收款单
     *
     * @param time 查询的时间
     * @param page 查询第几页
     * @param rows 查询页的大小
     */
    private void selectCollectOrderByTime(long time, int page, int rows) {
        // The constructor takes page, rows, time, which differs from this method's parameter
        // order. On code 1 the company name of the first returned receipt is logged.
        SelectCollectOrderByTimeRequest selectCollectOrderByTimeRequest = new SelectCollectOrderByTimeRequest(page, rows, time);
        selectCollectOrderByTimeRequest.setUserId(getCurrentUserId());
        HttpProcessor.executePost(CTX, url, selectCollectOrderByTimeRequest, SelectCollectOrderByTimeResult.class, new HttpListener<SelectCollectOrderByTimeResult>() {
            @Override
            public void onSuccess(SelectCollectOrderByTimeResult selectCollectOrderByTimeResult) {
                super.onSuccess(selectCollectOrderByTimeResult);
                if (selectCollectOrderByTimeResult.getCode() == 1) {
                    Log.i("Main", selectCollectOrderByTimeResult.getReceiptList().get(0).getCompanyName());
                }
            }
        });
    }

    /**
     * 根据相关人
     *
     * @param relevantName
     * @param page
     * @param rows
     */
    private void selectCollectOrderByName(String relevantName, int page, int rows) {
        // Same pattern as the time search, with the relevant person's name as the filter; on code
        // 1 it logs the first receipt's company name.
        SelectCollectOrderByNameRequest selectCollectOrderByNameRequest = new SelectCollectOrderByNameRequest(page, rows, relevantName);
        selectCollectOrderByNameRequest.setUserId(getCurrentUserId());
        HttpProcessor.executePost(CTX, url, selectCollectOrderByNameRequest, SelectCollectOrderByNameResult.class, new HttpListener<SelectCollectOrderByNameResult>() {
            @Override
            public void onSuccess(SelectCollectOrderByNameResult selectCollectOrderByNameResult) {
                super.onSuccess(selectCollectOrderByNameResult);
                if (selectCollectOrderByNameResult.getCode() == 1) {
                    Log.i("Main", selectCollectOrderByNameResult.getReceiptList().get(0).getCompanyName());
                }
            }
        });
    }


    /**
     * 查找一条收款单
     *
     * @param receiptId
     */
    private void selectOneCollectOrder(int receiptId) {
        // Fetches one receipt by ID. On code 1 it logs the company name, and the error message is
        // logged in every case.
        SelectOneOrderRequest selectOneOrderRequest = new SelectOneOrderRequest(receiptId);
        selectOneOrderRequest.setUserId(getCurrentUserId());
        HttpProcessor.executePost(CTX, url, selectOneOrderRequest, SelectOneCollectOrderResult.class, new HttpListener<SelectOneCollectOrderResult>() {
            @Override
            public void onSuccess(SelectOneCollectOrderResult selectOneCollectOrderResult) {
                super.onSuccess(selectOneCollectOrderResult);
                if (selectOneCollectOrderResult.getCode() == 1) {
                    Log.i("Main", "公司名字： " + selectOneCollectOrderResult.getReceipt().getCompanyName());
                }
                Log.i("Main", "message: " + selectOneCollectOrderResult.getErrorMessage());

            }
        });
    }

    /**
     * 分页查找收款单
     *
     * @param page 查询第几页
     * @param rows 查询页的大小
     */
    private void pageSelectCollectOrder(int page, int rows) {
        // Logs the request JSON, then on code 1 the company of the first entry of getDatas; the
        // error message is logged for any code.
        PageSelectCollectOrderRequest pageSelectCollectOrderRequest = new PageSelectCollectOrderRequest(page, rows);
        pageSelectCollectOrderRequest.setUserId(getCurrentUserId());
        Log.i("Main", pageSelectCollectOrderRequest.toJson());
        HttpProcessor.executePost(CTX, url, pageSelectCollectOrderRequest, PageSelectCollectOrderResult.class, new HttpListener<PageSelectCollectOrderResult>() {
            @Override
            public void onSuccess(PageSelectCollectOrderResult pageSelectCollectOrderResult) {
                super.onSuccess(pageSelectCollectOrderResult);
                if (pageSelectCollectOrderResult.getCode() == 1) {
                    Log.i("Main", pageSelectCollectOrderResult.getDatas().get(0).getCompanyName());
                }
                Log.i("Main", "message: " + pageSelectCollectOrderResult.getErrorMessage());

            }
        });
    }


    /**
     * 增加付款单的提醒
     */
    private void addPayOrder(BillBean billBean) {
        // Unlike AddCollectOrder, success shows a toast before closing. No failure callbacks are
        // overridden here, so a failed post leaves the screen open with nothing logged by this
        // class.
        AddPayOrderRemindRequest payOrderRemindRequest = new AddPayOrderRemindRequest();
        payOrderRemindRequest.setUserId(getCurrentUserId());
        payOrderRemindRequest.setBill(billBean);
        HttpProcessor.executePost(CTX, url, payOrderRemindRequest, AddPayOrderRemindResult.class, new HttpListener<AddPayOrderRemindResult>() {
            @Override
            public void onSuccess(AddPayOrderRemindResult addPayOrderRemindResult) {
                super.onSuccess(addPayOrderRemindResult);
                if (addPayOrderRemindResult.getCode() == 1) {
                    ToastUtils.showShort(CTX, "增加成功");
                    finish();
                }

            }
        });
    }

    /**
     * 修改付款单的提醒
     */
    private void updatePayOrder(int billId) {
        // Only the bill ID and user ID are sent; no BillBean is attached here.
        UpdatePayOrderRequest updatePayOrderRequest = new UpdatePayOrderRequest(billId);
        updatePayOrderRequest.setUserId(getCurrentUserId());
        HttpProcessor.executePost(CTX, url, updatePayOrderRequest, UpdatePayOrderRemindResult.class, new HttpListener<UpdatePayOrderRemindResult>() {
            @Override
            public void onSuccess(UpdatePayOrderRemindResult updatePayOrderRemindResult) {
                super.onSuccess(updatePayOrderRemindResult);
                if (updatePayOrderRemindResult.getCode() == 1) {
                    Log.i("Main", "修改付款单id ：" + updatePayOrderRemindResult.getBillId());
                }
            }
        });
    }

    /**
     * 删除付款单的提醒
     */
    private void deletePayOrder(int billId) {
        // Deletes by bill ID; on code 1 it logs the returned bill ID.
        DeletePayOrderRequest deletePayOrderRequest = new DeletePayOrderRequest(billId);
        deletePayOrderRequest.setUserId(getCurrentUserId());
        HttpProcessor.executePost(CTX, url, deletePayOrderRequest, DeletePayOrderRemindResult.class, new HttpListener<DeletePayOrderRemindResult>() {
            @Override
            public void onSuccess(DeletePayOrderRemindResult deletePayOrderRemindResult) {
                super.onSuccess(deletePayOrderRemindResult);
                if (deletePayOrderRemindResult.getCode() == 1) {
                    Log.i("Main", "删除付款单id ：" + deletePayOrderRemindResult.getBillId());
                }
            }
        });
    }

    /**
     * 查找一条付款单提醒
     */
    private void seleteOnePayOrder(int billId) {
        // Fetches one bill by ID; on code 1 it logs the bill's company name.
        SelectOnePayOrderRequest selectOnePayOrderRequest = new SelectOnePayOrderRequest(billId);
        selectOnePayOrderRequest.setUserId(getCurrentUserId());
        HttpProcessor.executePost(CTX, url, selectOnePayOrderRequest, SelectOnePayOrderRemindResult.class, new HttpListener<SelectOnePayOrderRemindResult>() {
            @Override
            public void onSuccess(SelectOnePayOrderRemindResult selectOnePayOrderRemindResult) {
                super.onSuccess(selectOnePayOrderRemindResult);
                if (selectOnePayOrderRemindResult.getCode() == 1) {
                    Log.i("Main", "删除付款单id ：" + selectOnePayOrderRemindResult.getBill().getCompanyName());
                }
            }
        });
    }

    /**
     * 分页查找付款单
     */
    private void selectPayPageOrder() {
        // Page and row count are fixed at 0 and 2; on code 1 the bank of the first returned bill
        // is logged.
        PageSelectPayOrderRequest pageSelectPayOrderRequest = new PageSelectPayOrderRequest(0, 2);
        pageSelectPayOrderRequest.setUserId(getCurrentUserId());
        HttpProcessor.executePost(CTX, url, pageSelectPayOrderRequest, PageSelectPayOrderResult.class, new HttpListener<PageSelectPayOrderResult>() {
            @Override
            public void onSuccess(PageSelectPayOrderResult pageSelectPayOrderResult) {
                super.onSuccess(pageSelectPayOrderResult);
                if (pageSelectPayOrderResult.getCode() == 1) {
                    Log.i("Main", pageSelectPayOrderResult.getDatas().get(0).getBank());
                }
            }
        });
    }

    /**
     * 初始化ReceiptBean对象
     *
     * @param amount           收款金额
     * @param gatheringDate    收款时间   时间戳
     * @param gatheringMethod  收款方式
     * @param drawee           收款人
     * @param payAccount       收款账号
     * @param payTeller        收款行
     * @param companyName      公司名字
     * @param illustration     说明
     * @param remindTime       提醒时间  时间戳
     */
    private ReceiptBean initReceiptBean(float amount, long gatheringDate, int gatheringMethod, String drawee, String payAccount,
                                        String payTeller, String companyName, String illustration, long remindTime) {
        // Copies each argument to the matching ReceiptBean setter with no check, so empty strings
        // from the form are sent as they are.
        ReceiptBean receiptBean = new ReceiptBean();
        receiptBean.setAmount(amount);
        receiptBean.setCompanyName(companyName);
        receiptBean.setDrawee(drawee);
        receiptBean.setGatheringDate(gatheringDate);
        receiptBean.setGatheringMethod(gatheringMethod);
        receiptBean.setIllustration(illustration);
        receiptBean.setPayAccount(payAccount);
        receiptBean.setPayTeller(payTeller);
        receiptBean.setRemindTime(remindTime);
        return receiptBean;
    }

    /**
     * 初始化BillBean对象
     *
     * @param amount           付款金额
     * @param payDate          付款时间     时间戳
     * @param payMethod        付款方式
     * @param payee            收款人
     * @param payeeAccount     收款账号
     * @param bank             银行名
     * @param companyName      公司名字
     * @param illustration     说明
     * @param remindTime       提醒时间      时间戳
     * @param makeInvoice      是否开具发票
     */
    private BillBean initBillBean(float amount, long payDate, int payMethod, String payee, String payeeAccount,
                                  String bank, String companyName, String illustration, long remindTime,
                                  int makeInvoice) {
        // Copies each argument into a BillBean. makeInvoice takes the integer typed in the invoice
        // field, with no range check.
        BillBean billBean = new BillBean();
        billBean.setAmount(amount);
        billBean.setBank(bank);
        billBean.setCompanyName(companyName);
        billBean.setIllustration(illustration);
        billBean.setMakeInvoice(makeInvoice);
        billBean.setPayDate(payDate);
        billBean.setPayee(payee);
        billBean.setPayeeAccount(payeeAccount);
        billBean.setRemindTime(remindTime);
        billBean.setPayMethod(payMethod);
        return billBean;
    }

}
