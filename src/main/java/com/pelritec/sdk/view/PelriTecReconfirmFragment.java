/*
 * A fragment that asks the player again to accept the privacy terms. It inflates its layout by
 * resource name and shows the message with the part inside 《》 coloured red and opening the
 * agreement dialog when tapped. Agree hands off to the host activity's trialAccount and records
 * consent in the "openState" preferences under "isOk". Disagree sends the user to the home screen
 * and kills the app process. onAttach must run before onCreateView, because every resource lookup
 * uses the activity it stores.
 */
package com.pelritec.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.fragment.PelriTecAgreementFragment;

/**
 * @Description: 给玩家再次提示的窗口
 * 再次提示信息、隐私协议、两个按钮（分别为{同意} {不同意}）
 * 点击【同意】后可登录游戏，且将“是否同意”记录于本地
 * 点击【不同意】则直接退出游戏
 */
public class PelriTecReconfirmFragment extends PelriTecBaseFragment {
    private Activity mActivity;
    private TextView mTextView;
    private TextView mButtonOk;
    private TextView mButtonCancel;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws if the fragment is attached to a Context that is not an Activity.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(mActivity, "cx_fragment_reconfirm_layout"), container, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        mTextView = view.findViewById(PelriTecResourceUtil.getId(mActivity, "cx_fragment_reconfirm_messages"));
        mButtonOk = view.findViewById(PelriTecResourceUtil.getId(mActivity, "cx_fragment_reconfirm_ok"));
        mButtonCancel = view.findViewById(PelriTecResourceUtil.getId(mActivity, "cx_fragment_reconfirm_cancel"));
        initEvent(mActivity);

    }

    private void initEvent(Activity mActivity) {
        CharSequence content = getString(PelriTecResourceUtil.getString(mActivity, "cx_reconfirm_content"));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(content);
        // The clickable range runs from just after the first 《 up to the last 》, so the brackets
        // are excluded. If 《 is at 5 and 》 at 10, it covers indexes 6 to 9. The string must
        // contain 《 before 》, or the range is invalid and setSpan throws.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                // A transparent highlight stops the tapped link from showing a shaded background.
                mTextView.setHighlightColor(ContextCompat.getColor(mActivity, android.R.color.transparent));
                PelriTecAgreementFragment.getInstance().show(mActivity.getFragmentManager(), null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super.updateDrawState is not called, so the link colour is not applied and the
                // red ForegroundColorSpan stays visible.
                ds.setUnderlineText(false);

            }
        }, content.toString().indexOf("《") + 1, content.toString().lastIndexOf("》"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // This range includes both brackets, so in the example above indexes 5 to 10 turn red.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), content.toString().indexOf("《"), content.toString().lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setText(spannableStringBuilder);

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PelriTecMainActivity) mActivity).trialAccount(mActivity);
                // Consent is stored only after trialAccount is called. The host must be a
                // PelriTecMainActivity.
                SharedPreferences.Editor edit = mActivity.getSharedPreferences("openState", Context.MODE_PRIVATE).edit();
                // apply() writes the preference in the background and does not report failures.
                edit.putBoolean("isOk", true);
                edit.apply();
            }
        });

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Killing the process ends the whole app right after the home intent is sent, with
                // no further lifecycle callbacks.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
}
