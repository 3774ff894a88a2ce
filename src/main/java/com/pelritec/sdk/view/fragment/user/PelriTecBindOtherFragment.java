/*
 * Lets the signed-in user link a Facebook or Google identity to the current account. On view
 * creation it reads the user's bound channels, inflates the layout and wires the buttons, and
 * channels already bound get a grey background and stop taking clicks. A Facebook login result
 * arrives through mCallbackManager and the registered FacebookCallback, while a Google result
 * arrives through onActivityResult under mRequestCode. Both paths build the same JSON payload with
 * getLoginSuccString and send it to PelriTecCore.bindOther under the key "data". On success the
 * host activity's updateUser receives the result, the code held in bindUsedCode opens a tip
 * dialog, and any other code shows a toast.
 */
package com.pelritec.sdk.view.fragment.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecAccountInfoActivity;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.weight.BaseTitle;
import com.pelritec.sdk.weight.PelriTecProgressDialog;
import com.pelritec.sdk.weight.PelriTecToast;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the screen that binds a Facebook or Google account to the current user. The host must be a
 * PelriTecMainActivity, because several handlers cast mActivity to it.
 */
public class PelriTecBindOtherFragment extends PelriTecBaseFragment {
    /**
     * Request code for the Google sign-in intent. onActivityResult compares against it to decide
     * whether to hand the result to handleSignInResult; Facebook results are forwarded to
     * mCallbackManager before this check whatever the code.
     */
    private int mRequestCode = 10001;
    /**
     * Compared with each entry of bindChannel, so it must match the strings stored in the user's
     * bind channel list.
     */
    private String channelFaceBook = "facebook";
    private String channelGoogle = "google";
    private BaseTitle titleBind;
    private Button bindFaceBook;
    private Button bindGoogle;
    private TextView bindChange;
    private Button bindShowMessage;
    /**
     * Read from PelriTecConfig.user in onCreateView; checkOtherState treats a first entry equal to
     * the string "null" as having no bound channels.
     */
    private List<String> bindChannel;
    /**
     * Set in onAttach and used as the context everywhere; several handlers cast it to
     * PelriTecMainActivity.
     */
    private Activity mActivity;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Created anew in each onCreateView. onActivityResult forwards every result to it so the
     * FacebookCallback registered in initFaceBookListener fires.
     */
    private CallbackManager mCallbackManager;
    private LinearLayout bindAccountLayout;
    private RelativeLayout changeAccountDialogLayout;
    private TextView dialogNoTv;
    private TextView dialogYesTv;
    /**
     * Built on the first showChangeAccountDialog call and only re-shown after that.
     */
    private AlertDialog changeAccountDialog = null;
    private TextView dialogChangeAccountTv;
    private TextView dialogBindAccountTv;
    private ImageView dialogCancelImg;
    private TextView tipYesTv;
    private TextView tipNoTv;
    private ImageView tipCancelImg;
    /**
     * Built on the first showTipDialog call and only re-shown after that.
     */
    private AlertDialog tipDialog = null;
    private TextView bindHintMsgForLandTv;
    /**
     * Result code from bindOther that opens the tip dialog instead of a toast.
     */
    private int bindUsedCode= 1006;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host to be an Activity, otherwise a ClassCastException is thrown
        // while attaching.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Read before initView because checkOtherState and the change-account click handler both
        // iterate this list.
        bindChannel= PelriTecConfig.user.getBindChannel();
        // Must exist before initEvent registers the Facebook callback against it.
        mCallbackManager = CallbackManager.Factory.create();
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(mActivity, "cx_fragment_bindother_layout"), container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        titleBind= view.findViewById(PelriTecResourceUtil.getId(mActivity, "bind_title"));
        titleBind.setTitleContent(getString(PelriTecResourceUtil.getString(mActivity, "cx_dialog_bind_account")));
        bindFaceBook= view.findViewById(PelriTecResourceUtil.getId(mActivity, "bind_fblogin"));
        bindGoogle= view.findViewById(PelriTecResourceUtil.getId(mActivity, "bind_google"));
        bindChange= view.findViewById(PelriTecResourceUtil.getId(mActivity, "bind_change"));
        bindShowMessage= view.findViewById(PelriTecResourceUtil.getId(mActivity, "bind_showMessage"));
        bindAccountLayout= view.findViewById(PelriTecResourceUtil.getId(mActivity, "bind_account_layout"));
        changeAccountDialogLayout= view.findViewById(PelriTecResourceUtil.getId(mActivity, "change_account_dialog_layout"));
        dialogNoTv= view.findViewById(PelriTecResourceUtil.getId(mActivity, "dialog_no_tv"));
        dialogYesTv= view.findViewById(PelriTecResourceUtil.getId(mActivity, "dialog_yes_tv"));
        bindHintMsgForLandTv= view.findViewById(PelriTecResourceUtil.getId(mActivity, "cx_bind_hint_tv"));
        // Only in landscape does the hint text get a clickable, coloured tail that opens the
        // account info screen.
        if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            CharSequence hintText = getString(PelriTecResourceUtil.getString(mActivity, "cx_bind_account_hint_land"));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(hintText);
            // The span runs from just after the first full-width stop "。" to the end of the text.
            // For example, with hint "ABC。DEF", indexOf returns 3, so the span covers indices 4 to
            // 7, which is "DEF". Without such a stop, indexOf gives -1, the start becomes 0 and
            // the whole hint is clickable.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Makes the highlight that LinkMovementMethod draws on the tapped span
                    // transparent.
                    bindHintMsgForLandTv.setHighlightColor(ContextCompat.getColor(mActivity, android.R.color.transparent));
                    startActivity(new Intent(mActivity, PelriTecAccountInfoActivity.class));
                }
            }, hintText.toString().indexOf("。")+1, hintText.toString().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Colours the same range as the clickable span, so the clickable part is visibly
            // marked.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#1E90FF"));
            builder.setSpan(colorSpan, hintText.toString().indexOf("。")+1,hintText.toString().length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Without LinkMovementMethod the ClickableSpan would never receive taps.
            bindHintMsgForLandTv.setMovementMethod(LinkMovementMethod.getInstance());
            bindHintMsgForLandTv.setText(builder);
        }
        // Runs after every view lookup because initEvent dereferences these fields.
        initEvent();
    }

    /**
     * Registers both sign-in providers, then attaches all click listeners, and only after that
     * greys out bound channels.
     */
    private void initEvent() {
        // FaceBook初始化，获取用户信息
        initFaceBookListener();
        // Google初始化
        initGoogleLogin();
        // The title's back arrow behaves like the system back button.
        titleBind.setTitleBackListener(new BaseTitle.onBackCLickListener() {
            @Override
            public void clickBack() {
                mActivity.onBackPressed();
            }
        });
        // FaceBook登录的跳转
        bindFaceBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out an existing Facebook session first forces a fresh login, so the
                // token sent comes from the account the user chooses now.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                // Passing the fragment rather than the activity routes the login result to this
                // fragment's onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(PelriTecBindOtherFragment.this, Collections.singletonList("email"));
            }
        });
        // Google登录的跳转
        bindGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any cached Google account before launching sign-in. signOut is
                // asynchronous and the intent below is launched straight away without waiting for
                // it.
                if (GoogleSignIn.getLastSignedInAccount(mActivity)!=null){
                    signOut();
                }
                Intent intent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(intent, mRequestCode);
            }
        });
        // 对FaceBook和Google渠道进行区分
        checkOtherState();
        // 点击切换账号按钮
        bindChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either third-party channel is already bound, switching goes straight to the
                // other-login screen; otherwise the user is asked through a dialog. For example,
                // ["google"] sets isGoogle and navigates, while ["null"] matches neither and shows
                // the dialog.
                boolean isGoogle = false;
                boolean isFacebook = false;
                for (String bindString : bindChannel) {
                    if (channelGoogle.equals(bindString)) {
                        isGoogle = true;
                    } else if (channelFaceBook.equals(bindString)) {
                        isFacebook = true;
                    }
                }
                if (isGoogle || isFacebook){
                    ((PelriTecMainActivity) mActivity).gotoOtherLoginFragment();
                }
                else{
                    showChangeAccountDialog();
                }
            }
        });
        // 点击查看账号信息按钮
        bindShowMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, PelriTecAccountInfoActivity.class));
            }
        });
    }

    /**
     * Signs out of Google and, once that completes, revokes the granted access.
     */
    private void signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        revokeAccess();
                    }
                });
    }
    /**
     * Revokes the app's Google access; its completion listener takes no action.
     */
    private void revokeAccess() {
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }
    /**
     * Greys out and disables the button of each channel found in bindChannel; entries other than
     * the two channel names are skipped.
     */
    private void checkOtherState(){
        try {
            // A first entry equal to the literal string "null" means nothing is bound, so both
            // buttons keep their normal look.
            if ("null".equals(bindChannel.get(0))){
                return;
            }
            else{
                for (String eachChannel:bindChannel){
                    if (channelGoogle.equals(eachChannel)){
                        bindGoogle.setBackground(ContextCompat.getDrawable(mActivity,PelriTecResourceUtil.getDrawable(mActivity, "cx_gg_login_grey")));
                        bindGoogle.setClickable(false);
                    }
                    else if (channelFaceBook.equals(eachChannel)){
                        bindFaceBook.setBackground(ContextCompat.getDrawable(mActivity,PelriTecResourceUtil.getDrawable(mActivity, "cx_fb_login_grey")));
                        bindFaceBook.setClickable(false);
                    }
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }
    // 切换账号对话框
    private void showChangeAccountDialog() {
        // The dialog and its listeners are set up once; later calls only show it again.
        if (changeAccountDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            @SuppressLint("InflateParams")
            View dialogView = LayoutInflater.from(mActivity).inflate(PelriTecResourceUtil.getLayout(mActivity, "cx_change_account_dialog_layout"), null, false);
            builder.setView(dialogView);
            // Not cancelable, so it closes only through its three views.
            builder.setCancelable(false);
            changeAccountDialog = builder.create();
            changeAccountDialog.show();
            //去除Dialog默认样式
            changeAccountDialog.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#00000000"));
            changeAccountDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            // These ids are looked up in the dialog's own layout, not in the fragment's view.
            dialogChangeAccountTv = dialogView.findViewById(PelriTecResourceUtil.getId(mActivity, "dialog_change_account_tv"));
            dialogBindAccountTv = dialogView.findViewById(PelriTecResourceUtil.getId(mActivity, "dialog_bind_account_tv"));
            dialogCancelImg = dialogView.findViewById(PelriTecResourceUtil.getId(mActivity, "dialog_cancel_img"));
            // Choosing to change account navigates to the other-login screen and then dismisses;
            // the bind option and the cancel icon only dismiss.
            dialogChangeAccountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PelriTecMainActivity) mActivity).gotoOtherLoginFragment();
                    changeAccountDialog.dismiss();
                }
            });
            dialogBindAccountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeAccountDialog.dismiss();
                }
            });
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
    private void initGoogleLogin() {
        // The server client id comes from resources; requestIdToken with it makes
        // account.getIdToken return a token issued for that client.
        String client_id = mActivity.getString(PelriTecResourceUtil.getString(mActivity, "cx_server_client_id"));
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(client_id)
                .build();

        // This client is shared by the Google button handler, signOut and revokeAccess, so
        // initGoogleLogin must run before any of them.
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }
    private void initFaceBookListener() {
        // Callback registration
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The fresh Facebook token and user id go into the channel parameters of the bind
                // payload.
                String token= loginResult.getAccessToken().getToken();
                String userId= loginResult.getAccessToken().getUserId();
                Bundle bundle = new Bundle();
                bundle.putString("token", token);
                bundle.putString("uid", userId);
                // Produces the JSON string described at getLoginSuccString, with channel
                // "facebook".
                String loginSuccString= getLoginSuccString(bundle, "facebook");
                Bundle arguments= new Bundle();
                arguments.putString("data", loginSuccString);
                // A non-cancelable progress dialog blocks input until onComplete, which dismisses
                // it first whatever the result.
                final PelriTecProgressDialog dialog= PelriTecProgressDialog.createDialog(mActivity);
                dialog.setCancelable(false);
                dialog.show();
                PelriTecCore.instance().bindOther(mActivity, arguments, new PelriTecDelegate.CommonResult() {
                    @Override
                    public void onComplete(PelriTecResult result, Bundle callbackResult) {
                        dialog.dismiss();
                        if (result.isOK()) {
                            // While PelriTecConfig.isLogin is set, the static callBack receives
                            // code 3 with null data before the user is updated.
                            if (PelriTecConfig.isLogin) {
                                PelriTecMainActivity.callBack.callBack(3, null);
                            }
                            ((PelriTecMainActivity) mActivity).updateUser(result, callbackResult);
                        }
                        else{
                            if (bindUsedCode== result.getCode()){
                                // Posted to the UI thread because it builds and shows a dialog.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showTipDialog();
                                    }
                                });
                            }else {
                                String message;
                                // Maps result codes to resource strings. The bindUsedCode case is
                                // handled above, so it has no case here, and any unlisted code
                                // falls to cx_unknown_code.
                                switch (result.getCode()){
                                    case 1001:
                                        message= getString(PelriTecResourceUtil.getString(mActivity, "cx_bind_third_hint_01"));
                                        break;
                                    case 1002:
                                        message= getString(PelriTecResourceUtil.getString(mActivity, "cx_bind_third_hint_02"));
                                        break;
                                    case 1003:
                                        message= getString(PelriTecResourceUtil.getString(mActivity, "cx_bind_third_hint_03"));
                                        break;
                                    case 1004:
                                        message= getString(PelriTecResourceUtil.getString(mActivity, "cx_bind_third_hint_04"));
                                        break;
                                    case 1005:
                                        message= getString(PelriTecResourceUtil.getString(mActivity, "cx_bind_third_hint_05"));
                                        break;
                                    case 1007:
                                        message= getString(PelriTecResourceUtil.getString(mActivity, "cx_bind_third_hint_07"));
                                        break;
                                    default:
                                        message= getString(PelriTecResourceUtil.getString(mActivity, "cx_unknown_code"));
                                        break;
                                }
                                PelriTecToast.showMessage(mActivity, message);
                            }
                        }
                    }
                });
            }
            @Override
            public void onCancel() {
                // A cancelled Facebook login only shows a toast, and no bind request is sent.
                PelriTecToast.showMessage(mActivity,"Facebook Cancel");
            }
            @Override
            public void onError(FacebookException error) {
                // The toast text ends with the exception's toString, with no separator.
                PelriTecToast.showMessage(mActivity,"Facebook Failure"+error.toString());
            }
        });
    }

    /**
     * Builds the bind request body. For example, channel "google" with uid "7" gives
     * {"token":<user
     * token>,"game":<gameId>,"channel":"google","channelParam":"{\"uid\":\"7\",\"token\":...}"},
     * where channelParam is a string of nested JSON and not an object. A null bundle gives "{}"
     * there, and on a JSONException the fields already put are returned.
     */
    private String getLoginSuccString(Bundle bundle, String channel) {
        JSONObject jsonObject= new JSONObject();
        try {
            jsonObject.put("token", PelriTecConfig.user.getToken());
            jsonObject.put("game", PelriTecConfig.gameId);
            jsonObject.put("channel", channel);
            JSONObject channelParam= new JSONObject();
            if (bundle!= null){
                for (String key: bundle.keySet()){
                    // Values are copied as-is. A null value, such as a missing Google id token,
                    // makes org.json remove that key instead of writing null.
                    channelParam.put(key, bundle.get(key));
                }
            }
            jsonObject.put("channelParam", channelParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first, which acts only on its own
        // request codes.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google sign-in request code is decoded as a GoogleSignInAccount.
        if (requestCode==mRequestCode){
            Task<GoogleSignInAccount> task= GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }
    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which skips the
            // bind request and goes to the catch block.
            GoogleSignInAccount account= task.getResult(ApiException.class);
            String uid= account.getId();
            String token= account.getIdToken();
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            bundle.putString("token", token);
            String loginSuccString= getLoginSuccString(bundle, "google");
            // The variable is replaced by a fresh bundle, so bindOther receives only the "data"
            // key and not the raw uid and token.
            bundle= new Bundle();
            bundle.putString("data", loginSuccString);
            final PelriTecProgressDialog dialog= PelriTecProgressDialog.createDialog(mActivity);
            dialog.setCancelable(false);
            dialog.show();
            PelriTecCore.instance().bindOther(mActivity, bundle, new PelriTecDelegate.CommonResult() {
                @Override
                public void onComplete(PelriTecResult result, Bundle callbackResult) {
                    // Same handling as the Facebook path: dismiss the progress dialog, then update
                    // the user, show the tip dialog, or show a mapped toast.
                    dialog.dismiss();
                    if (result.isOK()) {
                        if (PelriTecConfig.isLogin) {
                            PelriTecMainActivity.callBack.callBack(3, null);
                        }
                        ((PelriTecMainActivity) mActivity).updateUser(result, callbackResult);
                    }
                    else{
                        if (bindUsedCode== result.getCode()){
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTipDialog();
                                }
                            });
                        }else {
                            String message;
                            switch (result.getCode()){
                                case 1001:
                                    message= getString(PelriTecResourceUtil.getString(mActivity, "cx_bind_third_hint_01"));
                                    break;
                                case 1002:
                                    message= getString(PelriTecResourceUtil.getString(mActivity, "cx_bind_third_hint_02"));
                                    break;
                                case 1003:
                                    message= getString(PelriTecResourceUtil.getString(mActivity, "cx_bind_third_hint_03"));
                                    break;
                                case 1004:
                                    message= getString(PelriTecResourceUtil.getString(mActivity, "cx_bind_third_hint_04"));
                                    break;
                                case 1005:
                                    message= getString(PelriTecResourceUtil.getString(mActivity, "cx_bind_third_hint_05"));
                                    break;
                                case 1007:
                                    message= getString(PelriTecResourceUtil.getString(mActivity, "cx_bind_third_hint_07"));
                                    break;
                                default:
                                    message= getString(PelriTecResourceUtil.getString(mActivity, "cx_unknown_code"));
                                    break;
                            }
                            PelriTecToast.showMessage(mActivity, message);
                        }
                    }
                }
            });
        } catch (ApiException e) {
            // The toast shows only the numeric status code, and the same code is logged under the
            // tag "GoogleEx".
            PelriTecToast.showMessage(mActivity, String.valueOf(e.getStatusCode()));
            Log.w("GoogleEx", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Lazily built like the change-account dialog; offers a switch to the other-login screen after
     * a bind attempt returns bindUsedCode.
     */
    private void showTipDialog() {
        if (tipDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            @SuppressLint("InflateParams")
            View dialogView = LayoutInflater.from(mActivity).inflate(PelriTecResourceUtil.getLayout(mActivity, "cx_tip_dialog_layout"), null, false);
            builder.setView(dialogView);
            // Not cancelable, so it closes only through the yes, no and cancel views.
            builder.setCancelable(false);
            tipDialog = builder.create();
            tipDialog.show();
            //去除Dialog默认样式
            tipDialog.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#00000000"));
            tipDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            // These ids are the same names the fragment uses for dialogNoTv and dialogYesTv, but
            // here they are resolved inside the tip layout.
            tipNoTv = dialogView.findViewById(PelriTecResourceUtil.getId(mActivity, "dialog_no_tv"));
            tipYesTv = dialogView.findViewById(PelriTecResourceUtil.getId(mActivity, "dialog_yes_tv"));
            tipCancelImg = dialogView.findViewById(PelriTecResourceUtil.getId(mActivity, "dialog_cancel_img"));
            tipCancelImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                }
            });
            // Yes navigates to the other-login screen and then dismisses; no and the cancel icon
            // only dismiss.
            tipYesTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PelriTecMainActivity) mActivity).gotoOtherLoginFragment();
                    tipDialog.dismiss();
                }
            });
            tipNoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                }
            });
        } else {
            // A later call re-shows the same instance, keeping the listeners attached on first
            // creation.
            tipDialog.show();
        }
    }

}
