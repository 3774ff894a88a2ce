/*
 * Runs one Google Play purchase for the payment passed in the launching intent and settles its
 * outcome. initGooglePay connects billing through PelriTecGooglePaymentUtils and, once connected,
 * queries product details. Purchase callbacks feed savePurchaseDataToDB, which stores the purchase
 * locally, then postServiceState and reportServices send it to the server, and consumptionGoods
 * consumes it and deletes the local row once billing confirms. An already-owned product goes
 * through queryAndConsumePurchase instead, which replays stored or newly found purchases through
 * the same report path. The outcome is delivered through setResultGooglePay, which reads the
 * static IS_ONE_PAY flag, PelriTecPayActivity's static callback and its last order id.
 */
package com.pelritec.sdk.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.engine.PelriTecDataJson;
import com.pelritec.sdk.engine.PelriTecHttpClient;
import com.pelritec.sdk.engine.PelriTecResponseJson;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecOnPurchasesGoogleCallBack;
import com.pelritec.sdk.interfaces.IPelriTecOnStartConnectionGoogleCallBack;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecGoogleBean;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.utils.PelriTecAdjustUtils;
import com.pelritec.sdk.utils.PelriTecDaoManager;
import com.pelritec.sdk.utils.PelriTecGooglePaymentUtils;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.utils.PelriTecThreadUtils;
import com.pelritec.sdk.view.PelriTecBaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PelriTecGooglePayActivity extends PelriTecBaseActivity {

    /**
     * Buttons of the bind prompt. The change-account view closes the prompt with success, and the
     * bind view first opens the bind screen. Both are assigned only when showChangeAccountDialog
     * builds the dialog for the first time.
     */
    private TextView dialogBindAccountTv, dialogChangeAccountTv;//绑账号/切换账号
    /**
     * Payment read from the "payinfo" extra. It stays null when the intent carries no extras.
     * savePurchaseDataToDB and reportServices read its goods id, money and order id.
     */
    private PelriTecPayInfo payInfo;
    public  static  int REQUESTCODE = 10003;
    /**
     * Static switch that chooses how setResultGooglePay delivers the result. This class only ever
     * clears it, right before the single callback delivery.
     */
    public  static  boolean  IS_ONE_PAY ;
    /**
     * Static product id copied into the "game" field of each stored purchase's extra JSON. This
     * class never assigns it.
     */
    public static String mProductId="";
    /**
     * Bind prompt cached after its first build, so a later call to showChangeAccountDialog shows
     * the same dialog again instead of inflating a new layout.
     */
    private AlertDialog changeAccountDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and ids are resolved by name at runtime through PelriTecResourceUtil.
        // initView then starts the billing connection at once, so the payment flow begins as soon
        // as the screen opens.
        setContentView(PelriTecResourceUtil.getLayout(this, "cx_activity_googlepay_layout"));
        initView();

    }

    /**
     * 初始化Ui
     */
    private void initView() {
        Button closeButton = findViewById(PelriTecResourceUtil.getId(this, "cx_button_googlepay_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the button reports -4, the same code as a user cancel, so the
                // caller cannot tell the two apart.
                setResultGooglePay(-4);
            }
        });

        initGooglePay();
    }

    /**
     * GooglePay 初始化
     */
    private void initGooglePay() {

        // When the intent has no extras, payInfo keeps its current value (null on a fresh screen)
        // and is still handed to initGooglePay.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            payInfo = (PelriTecPayInfo) extras.getSerializable("payinfo");
        }

        //实例化 GooglePay工具类，调用其initGooglePay方法初始化
        PelriTecGooglePaymentUtils.getInstance()
                .initGooglePay(this, payInfo, new IPelriTecOnPurchasesGoogleCallBack() {
                    @Override
                    public void onPaySuccess(List<Purchase> purchases) {
                        //支付成功回调
                        for (Purchase mPurchases : purchases) {
                            // Each purchase in the batch is saved with type 0. After it is stored
                            // and reported, it also enters the bind-prompt check in
                            // isTodayFirstLogin.
                            savePurchaseDataToDB(mPurchases, 0);
                        }
                    }

                    @Override
                    public void onUserCancel() {
                        //用户取消支付回调
                        setResultGooglePay(-4);
                    }

                    @Override
                    public void onAlreadyOwned() {
                        //已拥有该商品，查询已购商品并消耗
                        queryAndConsumePurchase();
                    }

                    @Override
                    public void onFailed() {
                        //支付失败回调
                        setResultGooglePay(-2);
                    }
                }, new IPelriTecOnStartConnectionGoogleCallBack() {
                    @Override
                    public void onStartConnectionSuccess() {
                        //GooglePay服务连接成功，继续查询商品详情
                        PelriTecGooglePaymentUtils.getInstance().querySkuDetailsAsync(PelriTecGooglePayActivity.this, payInfo);
                    }

                    @Override
                    public void onStartConnectionFailed() {
                        //GooglePay服务连接失败回调
                        setResultGooglePay(-3);
                    }
                });

    }

    /**
     * 保存Google支付返回数据
     */
    private void savePurchaseDataToDB(Purchase mPurchases, int type) {

        JSONObject replaceExData = new JSONObject();
        try {
            // The extra JSON holds the last order id from PelriTecPayActivity, the goods id, the
            // amount and mProductId. These come from static or current state, not from the
            // purchase itself.
            replaceExData.put("orderid", PelriTecPayActivity.mLastLyOrderId);
            replaceExData.put("goodsId", payInfo.getGoodsId());
            replaceExData.put("amount", payInfo.getMoney());
            replaceExData.put("game", mProductId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String s1 = mPurchases.getOriginalJson();
        String s2 = mPurchases.getSignature();
        String s3 = mPurchases.getSku();
        String s4 = replaceExData.toString();
        String s5 = mPurchases.getPurchaseToken();
        String s6 = mPurchases.getDeveloperPayload();
        // The six strings are passed by position, so their order must match the bean's
        // constructor: original JSON, signature, SKU, extra JSON, purchase token, developer
        // payload.
        PelriTecGoogleBean pelriTecGoogleBean = new PelriTecGoogleBean(s1, s2, s3, s4, s5, s6);
        // The row is written before any network call. A purchase whose report fails stays on the
        // device, and queryAndConsumePurchase can later match it by token. The DAO connection is
        // closed right after each operation, the same as everywhere else in this class.
        PelriTecDaoManager.getInstance(PelriTecConfig.s_Activity).getDaoSession().insert(pelriTecGoogleBean);
        PelriTecDaoManager.getInstance(PelriTecConfig.s_Activity).closeConnection();

        postServiceState(pelriTecGoogleBean);

        // Type 0 is a fresh purchase and continues to the bind check, which finishes with -1. Type
        // 1 is a purchase recovered from history and finishes with -4. Any other value would leave
        // the screen open.
        switch (type) {
            case 0:
                PelriTecGooglePayActivity.this.isTodayFirstLogin(PelriTecGooglePayActivity.this);
                break;
            case 1:
                setResultGooglePay(-4);
                break;
        }
    }

    /**
     * 查询未消耗商品并消耗
     */
    private void queryAndConsumePurchase() {
        PelriTecGooglePaymentUtils.getInstance().queryAndConsumePurchase(new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords) {
                // A non-OK response or a null list does nothing here. No result is set and the
                // screen stays open.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecords != null) {
                    for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecords) {
                        try {
                            // Each history record is rebuilt as a Purchase from its JSON and
                            // signature so its state and token can be read. Malformed JSON is
                            // caught per record, and the loop moves on to the next one.
                            Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                            switch (purchase.getPurchaseState()) {
                                // Only PURCHASED records are handled. Records in any other state
                                // fall through the switch untouched.
                                case Purchase.PurchaseState.PURCHASED:
                                    List<PelriTecGoogleBean> mDaoSessionAll = PelriTecDaoManager.getInstance(PelriTecConfig.s_Activity).getDaoSession().loadAll(PelriTecGoogleBean.class);
                                    PelriTecDaoManager.getInstance(PelriTecConfig.s_Activity).closeConnection();
                                    // When the local table is empty, the first purchased record is
                                    // saved as a recovered purchase and the method returns. Later
                                    // records in the list are not examined.
                                    if (mDaoSessionAll.size() < 1) {
                                        savePurchaseDataToDB(purchase, 1);
                                        return;
                                    }

                                    PelriTecGoogleBean ordersData = null;
                                    boolean isAlreadyOwned = false;
                                    // Matching is by purchase token. The loop does not break, so
                                    // if several rows share a token, the last one wins.
                                    for (PelriTecGoogleBean pelriTecGoogleBean : mDaoSessionAll) {
                                        if (pelriTecGoogleBean.getPurchaseToken().equals(purchase.getPurchaseToken())) {
                                            ordersData = pelriTecGoogleBean;
                                            isAlreadyOwned = true;
                                        }
                                    }

                                    // A known token means the purchase was stored earlier but
                                    // never consumed. It is reported again from the stored row,
                                    // keeping its original extra JSON, and the screen finishes
                                    // with -4. An unknown token is stored as a new recovered
                                    // purchase.
                                    if (isAlreadyOwned) {
                                        postServiceState(ordersData);
                                        setResultGooglePay(-4);
                                    } else {
                                        savePurchaseDataToDB(purchase, 1);
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 不同购买状态继续处理业务
     */
    private void postServiceState(PelriTecGoogleBean mPurchases) {
        // Only four fields go into the report bundle. The purchase token stays on the bean, which
        // is passed along so consumptionGoods can use it.
        Bundle bundle = new Bundle();
        bundle.putString("purchaseData", mPurchases.getPurchaseData());//支付成功后返回的订单信息
        bundle.putString("dataSignature", mPurchases.getDataSignature());//订单签名
        bundle.putString("gSku", mPurchases.getGSku());//GooglePay商品编号
        bundle.putString("pelritec", mPurchases.getPelritec());//扩展字段
        reportServices(bundle, mPurchases);
    }

    /**
     * 上报服务器
     */
    private void reportServices(final Bundle bundle, final PelriTecGoogleBean mPurchases) {
        // The server's answer decides whether the purchase is consumed now, consumed after a
        // notice, or held back pending a retry.
        PelriTecCore.instance().reportGoogleState(bundle, new PelriTecDelegate.HttpRequestDelegate() {
            @Override
            public void onComplete(PelriTecResponseJson response) {
                PelriTecDataJson dataJson = new PelriTecDataJson().init(response.bodyString());
                if (dataJson.getResult().isOK()) {
                    // 数据上报成功 金额以分传入，换算后上报
                    PelriTecAdjustUtils.paymentReport(payInfo.getMoney()/100f);
                    consumptionGoods(mPurchases);//订单上报成功 进行本地消耗处理

                } else {
                    // Codes above 1000 are not retried. The user sees the order id, the purchase
                    // is consumed anyway, and a log is sent so the local row cannot block later
                    // purchases. Any other non-OK code, including 1000 or below, gets the retry
                    // dialog.
                    if (dataJson.getResult().getCode() > 1000) {
                        //提示订单号，仍消耗商品并上报日志
                        Runnable showDialog = new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PelriTecConfig.s_Activity);
                                builder.setCancelable(false);
                                builder.setTitle(getString(PelriTecResourceUtil.getString(PelriTecConfig.s_Activity, "cx_pay_gg_report_title")));
                                builder.setMessage(
                                        String.format(getString(PelriTecResourceUtil.getString(PelriTecConfig.s_Activity, "cx_pay_gg_report_message_order")), payInfo.getOrderId())
                                );
                                builder.setPositiveButton(getString(PelriTecResourceUtil.getString(PelriTecConfig.s_Activity, "cx_button_sure")), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg, int i) {
                                        dlg.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        };
                        // The report callback is not assumed to be on the UI thread, so the dialog
                        // is posted to the main thread. It is built on PelriTecConfig.s_Activity,
                        // not on this screen.
                        PelriTecThreadUtils.INSTANCE.excuteInMainThread(showDialog);
                        // Consumption and the log start right after the dialog is posted. They do
                        // not wait for the user to confirm.
                        consumptionGoods(mPurchases);
                        reportDeleteLog(mPurchases);
                    } else {
                        Runnable showDialog = new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PelriTecConfig.s_Activity);
                                builder.setCancelable(false);
                                builder.setTitle(getString(PelriTecResourceUtil.getString(PelriTecConfig.s_Activity, "cx_pay_gg_report_title")));
                                builder.setMessage(
                                        getString(PelriTecResourceUtil.getString(PelriTecConfig.s_Activity, "cx_pay_gg_report_message"))
                                );

                                builder.setNegativeButton(
                                        getString(PelriTecResourceUtil.getString(PelriTecConfig.s_Activity, "cx_cancel")),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dlg, int i) {
                                                dlg.dismiss();
                                            }
                                        }
                                );

                                builder.setPositiveButton(
                                        getString(PelriTecResourceUtil.getString(PelriTecConfig.s_Activity, "cx_pay_gg_report_retry")),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dlg, int i) {
                                                // Retry resends the same bundle and bean, so the
                                                // user can keep looping through this dialog while
                                                // the server keeps refusing. Cancel only dismisses
                                                // it: the local row stays, the purchase stays
                                                // unconsumed, and no result is set.
                                                reportServices(bundle, mPurchases);
                                            }
                                        });

                                builder.create().show();
                            }
                        };
                        PelriTecThreadUtils.INSTANCE.excuteInMainThread(showDialog);
                    }
                }
            }
        });
    }

    /**
     * 消耗商品
     */
    private void consumptionGoods(final PelriTecGoogleBean purchase) {
        // Consumption uses the stored bean. The local row is removed only after billing answers,
        // so an interrupted consume leaves the row for queryAndConsumePurchase to find.
        PelriTecGooglePaymentUtils.getInstance().consumptionGoods(purchase, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                //消耗成功或商品未拥有时删除本地记录
                switch (billingResult.getResponseCode()) {
                    // Consumed: the local row is no longer needed.
                    case BillingClient.BillingResponseCode.OK:
                        PelriTecDaoManager.getInstance(PelriTecConfig.s_Activity).getDaoSession().delete(purchase);
                        PelriTecDaoManager.getInstance(PelriTecConfig.s_Activity).closeConnection();
                        break;
                    // The store no longer holds the item, so the row is stale and is deleted.
                    // Product details for payInfo are then queried again, as after a fresh
                    // connection. Response codes other than OK and ITEM_NOT_OWNED keep the row.
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                        PelriTecDaoManager.getInstance(PelriTecConfig.s_Activity).getDaoSession().delete(purchase);
                        PelriTecDaoManager.getInstance(PelriTecConfig.s_Activity).closeConnection();
                        PelriTecGooglePaymentUtils.getInstance().querySkuDetailsAsync(PelriTecGooglePayActivity.this, payInfo);
                        break;
                }
            }
        });
    }


    /**
     * 设置GooglePay支付结果信息，并关闭该Activity
     *
     * @param code 支付结果信息
     */
    private void setResultGooglePay(int code) {
        // With IS_ONE_PAY set, the result goes once through PelriTecPayActivity.callBack and the
        // flag is cleared, so a second call on this path cannot fire that callback again.
        // Otherwise the code is returned to the caller as an Intent extra "code". Code -1 maps to
        // callback status 4; every other code maps to 5. The screen always finishes.
        if (IS_ONE_PAY){
            IS_ONE_PAY=false;
            IPelriTecCallBack callBack = PelriTecPayActivity.callBack;
            switch (code) {
                case -1:
                    callBack.callBack(4,getString( PelriTecResourceUtil.getString(this, "cx_pay_gg_result_ok")));
                    break;
                case -2:
                    callBack.callBack(5,getString( PelriTecResourceUtil.getString(this, "cx_pay_gg_result_fail")));
                    break;
                case -3:
                    callBack.callBack(5,getString( PelriTecResourceUtil.getString(this, "cx_pay_gg_result_connectfail")));
                    break;
                case -4:
                    callBack.callBack(5,getString( PelriTecResourceUtil.getString(this, "cx_pay_gg_result_cancel")));
                    break;
                default:
                    callBack.callBack(5,getString( PelriTecResourceUtil.getString(this, "cx_pay_gg_result_error")));
                    break;
            }
        }else {
            // Without the one-pay flag, the outcome travels only in the "code" extra, always with
            // RESULT_OK. The caller must read the extra to learn what happened.
            Intent intent = new Intent();
            intent.putExtra("code", code);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    //是否是弹出绑定界面
    private void isTodayFirstLogin(final Activity activity) {

        // Only the first bind channel is checked. Any value other than the literal string "null"
        // counts as already bound, and the payment finishes as a success without a prompt.
        if (!"null".equals(PelriTecConfig.user.getBindChannel().get(0))) {
            PelriTecGooglePayActivity.this.setResultGooglePay(-1);
            return;
        }
        // 是否是今日登录
        SharedPreferences preferences = getSharedPreferences("LastPayLoginTime", Context.MODE_PRIVATE);
        // The prompt appears at most once per calendar day for each app install. The saved date is
        // compared with today's yyyy-MM-dd string, formatted with Locale.US so its digits match
        // the stored form whatever the device language.
        String lastLoginTime = preferences.getString("LoginTime", "2020-05-05");

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String now = simpleDateFormat.format(new Date());
        if (lastLoginTime.equals(now)) {
            // The prompt was already shown today, so the payment finishes as a success at once.
            PelriTecGooglePayActivity.this.setResultGooglePay(-1);
        } else {
            // Today's date is saved before the dialog appears. If the screen closes mid-prompt,
            // the prompt is still not repeated the same day.
            SharedPreferences.Editor edit = getSharedPreferences("LastPayLoginTime", Context.MODE_PRIVATE).edit();
            edit.putString("LoginTime", now);
            edit.apply();
            // The dialog is shown through the given activity's UI thread, because this path can
            // start from a billing or network callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChangeAccountDialog(activity);
                }
            });
        }
    }


    /**
     * 弹出绑定账号提示框
     */
    private void showChangeAccountDialog(final Activity activity) {

        if (changeAccountDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View root = LayoutInflater.from(activity).inflate(PelriTecResourceUtil.getLayout(activity, "cx_pay_bind_dialog_layout"), null, false);
            builder.setView(root);
            // builder.show() both creates and shows the dialog, and the returned instance is
            // cached for reuse.
            changeAccountDialog = builder.show();
            dialogChangeAccountTv = root.findViewById(PelriTecResourceUtil.getId(activity, "dialog_pay_bind_cancel"));
            dialogBindAccountTv = root.findViewById(PelriTecResourceUtil.getId(activity, "dialog_pay_bind"));

            dialogChangeAccountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeAccountDialog.dismiss();
                    // Skipping the bind still counts the payment as a success.
                    PelriTecGooglePayActivity.this.setResultGooglePay(-1);
                }
            });

            dialogBindAccountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent bindIntent = new Intent(activity, PelriTecMainActivity.class);
                    // Bind starts the main screen in its own task with FLAG_OTHERBIND. The payment
                    // then finishes as a success, without waiting for the bind to complete.
                    bindIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    bindIntent.putExtra(PelriTecMainActivity.ACTION, PelriTecMainActivity.FLAG_OTHERBIND);
                    PelriTecGooglePayActivity.this.startActivity(bindIntent);
                    changeAccountDialog.dismiss();
                    PelriTecGooglePayActivity.this.setResultGooglePay(-1);
                }
            });
        } else {
            changeAccountDialog.show();
        }

    }

    /**
     * Sends a log for a purchase consumed after a rejection above 1000, and ignores the response.
     * The payload is a one-element JSON array holding a form-encoded string, sent under the "data"
     * key.
     */
    private void reportDeleteLog(final PelriTecGoogleBean mPurchases) {
        LinkedHashMap<String, Object> parms = new LinkedHashMap<String, Object>();
        parms.put("func", "IAPLog");
        parms.put("description", "code>1000,删除本地数据且消耗商品");
        parms.put("purchaseData", mPurchases.getPurchaseData());//支付成功后返回的订单信息
        parms.put("dataSignature", mPurchases.getDataSignature());//订单签名
        parms.put("gSku", mPurchases.getGSku());//GooglePay商品编号
        parms.put("pelritec", mPurchases.getPelritec());//扩展字段
        parms.put("purchaseToken",mPurchases.getPurchaseToken());//购买凭证
        JSONArray jsonArray = new JSONArray();
        String content = getBundleString(parms);
        jsonArray.put(content);
        Bundle  bundle = new Bundle();
        bundle.putString("data",jsonArray.toString());
        new PelriTecHttpClient().postAsync(REPORT_LOG, bundle, new PelriTecDelegate.HttpRequestDelegate() {
            @Override
            public void onComplete(PelriTecResponseJson response) {

            }
        });
    }
    /**
     * Builds a form-encoded string with "func" first and the other keys after it in insertion
     * order. For example, func=IAPLog and gSku="a b" give "func=IAPLog&gSku=a+b". The last
     * character is cut to drop the trailing "&". A null or empty map gives "". It removes "func"
     * from the caller's map.
     */
    private static String getBundleString(LinkedHashMap<String, Object> param) {
        if (param == null || param.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("func").append("=").append(URLEncoder.encode(String.valueOf(param.get("func")), "UTF-8")).append("&");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        param.remove("func");
        for (String key : param.keySet()) {
            try {
                String value = String.valueOf(param.get(key));
                sb.append(key).append("=").append(URLEncoder.encode(value == null ? "" : value, "UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb.substring(0, sb.length() - 1);
    }
    private  static  final String REPORT_LOG = "https://reports.example/log/log";
    /**
     * The back key is ignored, so this screen can be left only through setResultGooglePay.
     */
    @Override
    public void onBackPressed() {

    }

}
