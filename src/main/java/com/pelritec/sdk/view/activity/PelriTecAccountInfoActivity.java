/*
 * Shows the logged-in account's details from PelriTecConfig.user and the device's OpenUDID. The
 * "type" extra chooses between a prompt to bind a third-party account and a panel of Google and
 * Facebook bind icons. bindChannel is read once in onCreate, and a first element equal to the
 * string "null" means no third-party account is bound. That test decides the once-a-day redirect
 * to binding, which icons are greyed out, and whether "change account" opens a dialog or switches
 * at once. Every route to binding or switching starts PelriTecMainActivity with an action extra,
 * and all current callers close this screen afterwards.
 */
package com.pelritec.sdk.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.utils.SGDeviceUtils;
import com.pelritec.sdk.view.PelriTecBaseActivity;
import com.pelritec.sdk.weight.BaseTitle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 登录成功的账号详情
 */
public class PelriTecAccountInfoActivity extends PelriTecBaseActivity {


    private TextView accountTv, accountUnbindTv, accountIdTv, playerNameTv, playerIdTv, deviceIdTv;
    private TextView gotoBindTv, gotoCustomerServiceTv;
    private LinearLayout accountBindStateLayout;
    private RelativeLayout gotoBindLayout;
    private TextView changeAccountTv;
    private int type;
    /**
     * Values for the "type" extra. Any other value leaves both sections at their layout defaults
     * and skips the bind-icon setup.
     */
    public static final int UNBINDTYPE = 1;
    public static final int BINDTYPE = 2;
    private BaseTitle title;
    private AlertDialog changeAccountDialog = null;
    private TextView dialogChangeAccountTv, dialogBindAccountTv;
    private ImageView dialogCancelImg, googleBindStateImg, facebookBindStateImg;
    private List<String> bindChannel;
    /**
     * Compared against the entries of bindChannel to find which bind icon to grey out.
     */
    private String channelFaceBook = "facebook";
    private String channelGoogle = "google";

    /**
     * 以指定类型启动账号详情页
     *
     * @param context
     * @param actionType
     */
    public static void startWithType(Context context, int actionType) {
        Intent intent = new Intent(context, PelriTecAccountInfoActivity.class);
        // onCreate reads this extra and falls back to UNBINDTYPE when it is missing.
        intent.putExtra("type", actionType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PelriTecResourceUtil.getLayout(this, "cx_activity_accountinfo_layout"));
        type = getIntent().getIntExtra("type", UNBINDTYPE);
        // bindChannel must be loaded before isTodayFirstLogin, which reads it. It must hold at
        // least one element, because get(0) is called on it here and in initView.
        bindChannel = PelriTecConfig.user.getBindChannel();
        // Calling finish() inside this check does not stop onCreate, so initView still runs on an
        // activity that is closing.
        isTodayFirstLogin();
        initView();
    }

    private void initView() {
        title = findViewById(PelriTecResourceUtil.getId(this, "title_bt"));
        title.setTitleContent(getString(PelriTecResourceUtil.getString(this, "cx_account_title_content")));
        title.setTitleBackListener(new BaseTitle.onBackCLickListener() {
            @Override
            public void clickBack() {
                PelriTecAccountInfoActivity.this.finish();
            }
        });
        accountTv = findViewById(PelriTecResourceUtil.getId(this, "account_tv"));
        accountUnbindTv = findViewById(PelriTecResourceUtil.getId(this, "account_unbind_tv"));

        accountIdTv = findViewById(PelriTecResourceUtil.getId(this, "account_id_tv"));
        playerNameTv = findViewById(PelriTecResourceUtil.getId(this, "palyer_name_tv"));
        playerIdTv = findViewById(PelriTecResourceUtil.getId(this, "player_id_tv"));
        deviceIdTv = findViewById(PelriTecResourceUtil.getId(this, "device_id_tv"));
        changeAccountTv = findViewById(PelriTecResourceUtil.getId(this, "change_account_tv"));
        gotoBindTv = findViewById(PelriTecResourceUtil.getId(this, "remind_first_tv"));
        gotoCustomerServiceTv = findViewById(PelriTecResourceUtil.getId(this, "goto_customer_service_tv"));

        googleBindStateImg = findViewById(PelriTecResourceUtil.getId(this, "google_bind_state_img"));
        facebookBindStateImg = findViewById(PelriTecResourceUtil.getId(this, "fb_bind_state_img"));
        accountBindStateLayout = findViewById(PelriTecResourceUtil.getId(this, "account_bind_state_layout"));
        gotoBindLayout = findViewById(PelriTecResourceUtil.getId(this, "goto_bind_layout"));
        // setOnClickListener also makes the view clickable, so the setClickable(false) calls
        // further down must come after these listeners or they would be undone.
        googleBindStateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBindOther();
                finish();
            }
        });
        facebookBindStateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBindOther();
                finish();
            }
        });
        if (type == UNBINDTYPE) {
            accountBindStateLayout.setVisibility(View.GONE);
            gotoBindLayout.setVisibility(View.VISIBLE);
        } else if (type == BINDTYPE) {
            accountBindStateLayout.setVisibility(View.VISIBLE);
            gotoBindLayout.setVisibility(View.GONE);
            accountUnbindTv.setVisibility(View.GONE);

            // Bound channels get a grey icon and lose their click action. Unknown names leave both
            // icons active.
            if (!"null".equals(bindChannel.get(0))) {
                for (String name : bindChannel) {
                    if (channelGoogle.equals(name)) {
                        googleBindStateImg.setImageDrawable(ContextCompat.getDrawable(this, PelriTecResourceUtil.getDrawable(this, "cx_gg_login_grey")));
                        googleBindStateImg.setClickable(false);
                    } else if (channelFaceBook.equals(name)) {
                        facebookBindStateImg.setImageDrawable(ContextCompat.getDrawable(this, PelriTecResourceUtil.getDrawable(this, "cx_fb_login_grey")));
                        facebookBindStateImg.setClickable(false);
                    }
                }
            }

        }

        initEvent();
    }

    private void initEvent() {
        // Each user field must be non-null, because trim() is called on every one.
        String accountName = PelriTecConfig.user.getUserName().trim();
        String accountId = PelriTecConfig.user.getIndexUid().trim();
        String playerName = PelriTecConfig.user.getRoleGameName().trim();
        String playerId = PelriTecConfig.user.getRoleGameUid().trim();
        // Locale.ENGLISH keeps lowercasing the same on every device, so locale rules such as the
        // Turkish dotless i do not change the ID.
        String deviceId = SGDeviceUtils.getOpenUDID(this).toLowerCase(Locale.ENGLISH);
        accountTv.setText(accountName);
        playerNameTv.setText(playerName);
        playerIdTv.setText(playerId);
        accountIdTv.setText(accountId);
        deviceIdTv.setText(deviceId);


        changeAccountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no third-party binding, the dialog offers binding before switching
                // accounts. A bound account switches straight away.
                if ("null".equals(bindChannel.get(0))) {
                    showChangeAccountDialog();
                } else {
                    changeAccountNumber();
                }
            }
        });

        //去绑定

        CharSequence content = getString(PelriTecResourceUtil.getString(this, "cx_account_info_remind_first"));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(content);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                gotoBindTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
                gotoBindOther();
                finish();
            }
        }, content.toString().indexOf(".") + 1, content.toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1E90FF")),
                content.toString().indexOf(".") + 1, content.toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        gotoBindTv.setMovementMethod(LinkMovementMethod.getInstance());
        gotoBindTv.setText(spannableStringBuilder);


        //跳转客服
        CharSequence content2 = getString(PelriTecResourceUtil.getString(this, "cx_account_goto_customer_service"));
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
        spannableStringBuilder2.append(content2);
        spannableStringBuilder2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                gotoCustomerServiceTv.setHighlightColor(ContextCompat.getColor(PelriTecAccountInfoActivity.this, android.R.color.transparent));
                startActivity(new Intent(PelriTecAccountInfoActivity.this, PelriTecCustomerServiceActivity.class));
            }
        }, content2.toString().indexOf("?") + 1, content2.toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder2.setSpan(new ForegroundColorSpan(Color.parseColor("#1E90FF")), content2.toString().indexOf("?") + 1,
                content2.toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        gotoCustomerServiceTv.setMovementMethod(LinkMovementMethod.getInstance());
        gotoCustomerServiceTv.setText(spannableStringBuilder2);


    }

    /**
     * @Description: 判断是否当天首次登陆
     */
    private void isTodayFirstLogin() {

        //已绑定第三方账号则不处理
        if (!"null".equals(bindChannel.get(0))) return;
        //未绑定时，当天首次进入跳转去绑定
        String lastLoginTime = getSharedPreferences("LastLoginTime", MODE_PRIVATE).getString("LoginTime", "2020-05-05");
        // Locale.US keeps the formatted date in ASCII digits, so it always compares equal to the
        // string stored earlier on the same day.
        String todayTime = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The stored default differs from today on the very first visit, so the redirect fires
        // once per calendar day, and today's date is stored before the screen closes.
        if (!lastLoginTime.equals(todayTime)) {
            gotoBindOther();
            SharedPreferences.Editor edit = getSharedPreferences("LastLoginTime", MODE_PRIVATE).edit();
            edit.putString("LoginTime", todayTime);
            edit.apply();
            finish();
        }
    }

    private void showChangeAccountDialog() {
        // The dialog and its listeners are built only once. Later calls show the cached instance
        // again.
        if (changeAccountDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View inflate = LayoutInflater.from(getBaseContext()).inflate(PelriTecResourceUtil.getLayout(this,
                    "cx_change_account_dialog_layout"), null, false);
            builder.setView(inflate);
            // With cancelable false, the back key and outside taps do not close the dialog, so the
            // cancel image is the only way to dismiss it.
            builder.setCancelable(false);
            changeAccountDialog = builder.create();
            changeAccountDialog.show();
            // A transparent decor background with no padding lets the inflated layout's own
            // background fill the dialog.
            changeAccountDialog.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#00000000"));
            changeAccountDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            dialogChangeAccountTv = inflate.findViewById(PelriTecResourceUtil.getId(this, "dialog_change_account_tv"));
            dialogBindAccountTv = inflate.findViewById(PelriTecResourceUtil.getId(this, "dialog_bind_account_tv"));
            dialogCancelImg = inflate.findViewById(PelriTecResourceUtil.getId(this, "dialog_cancel_img"));
            //点击切换账号
            dialogChangeAccountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeAccountNumber();
                    changeAccountDialog.dismiss();
                }
            });

            //点击绑定账号
            dialogBindAccountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoBindOther();
                    changeAccountDialog.dismiss();
                    finish();
                }
            });

            //关闭
            dialogCancelImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeAccountDialog.dismiss();
                }
            });
        } else {
            changeAccountDialog.show();
        }
    }

    //跳转切换账号到主界面
    private void changeAccountNumber() {
        Intent intent = new Intent(this, PelriTecMainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is set. The FLAG_OTHERCHANGE action extra tells
        // PelriTecMainActivity to run its account-switch flow, and this screen then closes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PelriTecMainActivity.ACTION, PelriTecMainActivity.FLAG_OTHERCHANGE);
        startActivity(intent);
        finish();
    }


    //跳转绑定第三方账号到主界面
    private void gotoBindOther() {
        Intent intent = new Intent(this, PelriTecMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PelriTecMainActivity.ACTION, PelriTecMainActivity.FLAG_OTHERBIND);
        // Unlike changeAccountNumber, this method does not finish the activity. Each caller calls
        // finish() itself after it.
        startActivity(intent);
    }
}
