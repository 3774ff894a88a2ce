/*
 * Presents the Facebook and Google sign-in buttons and a customer-service link, and turns either
 * provider's result into one server login. Each provider's success path puts the provider user id
 * and token into a Bundle. getLoginSuccString wraps that Bundle as a JSON string under the "data"
 * key. PelriTecCore.otherLogin then sends it while a non-cancelable progress dialog is shown. An
 * OK result goes to the host PelriTecMainActivity through updateUser, and a failure opens a tip
 * dialog that is built once and then reused. Facebook results are delivered only because
 * onActivityResult forwards every result to the CallbackManager before it checks the Google
 * request code.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecCustomerServiceActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：FaceBook 或 Google登录界面.
 */

public class PelriTecOtherLoginFragment extends PelriTecBaseFragment {

    /**
     * Host activity captured in onAttach; it is the Context for resources, dialogs and Google
     * sign-in, and it is cast to PelriTecMainActivity after a successful login.
     */
    private Activity mActivity;
    private BaseTitle titleOtherLogin;
    private Button loginFaceBook, loginGoogle;
    /**
     * Public and static, so its value is shared by every instance; when true, initView hides the
     * title's back arrow and the back listener does nothing, keeping the user on this screen.
     */
    public static boolean isFrist = false;

    /**
     * Built by showTipDialog on the first failed login and reused afterwards; tipDetermineTv,
     * tipContentTv and tipCancelImg belong to its layout, while mServices belongs to the
     * fragment's own layout.
     */
    private AlertDialog tipDialog;
    private TextView tipDetermineTv, tipContentTv, mServices;
    private ImageView tipCancelImg;

    //FaceBook登录，公用管理类
    private CallbackManager mCallbackManager;
    // Google登录，公用管理类，和结果返回码
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code for the Google sign-in activity; onActivityResult compares against it so that
     * only Google results reach handleSignInResult.
     */
    private final int mRequestCode = 10001;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast assumes the fragment is attached to an Activity. Later code also casts it to
        // PelriTecMainActivity, so hosting it anywhere else throws ClassCastException.
        mActivity = (Activity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
             container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Created before initView because initFaceBookListener registers its callback on this
        // manager; each new view gets a new manager and a new registration with LoginManager.
        mCallbackManager = CallbackManager.Factory.create();
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(mActivity, "cx_fragment_otherlogin_layout"),
                container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        titleOtherLogin = v.findViewById(PelriTecResourceUtil.getId(mActivity, "otherlogin_title"));
        if (isFrist){
            titleOtherLogin.setBackGone();
        }
        titleOtherLogin.setTitleContent(getString(PelriTecResourceUtil.getString(mActivity, "cx_login_title")));

        loginFaceBook = v.findViewById(PelriTecResourceUtil.getId(mActivity, "cx_fragment_otherLogin_facebook"));
        loginGoogle = v.findViewById(PelriTecResourceUtil.getId(mActivity, "cx_fragment_otherLogin_google"));
        mServices = v.findViewById(PelriTecResourceUtil.getId(mActivity, "cx_fragment_otherLogin_services"));
        initEvent();
    }

    private void initEvent() {
        titleOtherLogin.setTitleBackListener(new BaseTitle.onBackCLickListener() {
            @Override
            public void clickBack() {
                if (!isFrist){
                    mActivity.onBackPressed();
                }
            }
        });

        // Both providers are set up before the click listeners, so mGoogleSignInClient is already
        // built when the Google button is tapped.
        initFaceBookListener();
        initGoogleLogin();

        //调用Facebook授权
        loginFaceBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out first means the login that follows starts without a current Facebook
                // token.
                if (AccessToken.getCurrentAccessToken() != null) {
                    //清除Facebook授权信息，不影响SDK接口数据，只清除Facebook得到的数据
                    LoginManager.getInstance().logOut();
                }
                //点击后注册登陆
                LoginManager.getInstance().logInWithReadPermissions(PelriTecOtherLoginFragment.this, Collections.singletonList("email"));
            }
        });

        //调用Google授权
        loginGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // signOut is asynchronous: the sign-in intent below starts at once, without
                // waiting for the sign-out and revoke chain to finish.
                if (GoogleSignIn.getLastSignedInAccount(mActivity) != null) {
                    signOut();
                }
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                // The result comes back to onActivityResult under mRequestCode.
                startActivityForResult(signInIntent, mRequestCode);
            }
        });


        //前往客服界面
        String content = getString(PelriTecResourceUtil.getString(mActivity, "cx_account_goto_customer_service"));
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(content);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                /**
                 * 解决点击后TextView变为蓝色背景的问题
                 */
                mServices.setHighlightColor(ContextCompat.getColor(mActivity, android.R.color.transparent));
                //客服接口
                startActivity(new Intent(mActivity, PelriTecCustomerServiceActivity.class));

            }
        };
        // The link covers the text from just after the first '?' to the end. For a resource like
        // "Need help?Contact us", indexOf gives 9, so characters 10 to 20 become clickable and
        // blue; with no '?', indexOf gives -1 and the whole text is covered.
        style.setSpan(clickableSpan, content.indexOf("?") + 1, content.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#1E90FF")), content.indexOf("?") + 1, content.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what passes touches on the text to the ClickableSpan; without it
        // the span would not react.
        mServices.setMovementMethod(LinkMovementMethod.getInstance());
        mServices.setText(style);
    }

    /**
     * Signs out, then revokes access only after sign-out completes; the listeners are tied to
     * mActivity, so they are dropped when that activity stops.
     */
    private void signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        revokeAccess();
                    }
                });
    }

    private void revokeAccess() {
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    /**
     * 获取FaceBook授权并返回数据监听
     */
    private void initFaceBookListener() {
        // This callback is invoked from mCallbackManager.onActivityResult, so it fires only
        // because onActivityResult forwards results to the manager.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Facebook access token and user id become the token and uid fields of
                // channelParam.
                String token = loginResult.getAccessToken().getToken();
                String userId = loginResult.getAccessToken().getUserId();
                //获取到FaceBook Token 和 UserID，使用CUXIN登陆接口登陆
                Bundle bundle = new Bundle();
                bundle.putString("token", token);
                bundle.putString("uid", userId);
                String loginSuccString = getLoginSuccString(bundle, "facebook");
                final Bundle bundle_facebook = new Bundle();
                bundle_facebook.putString("data", loginSuccString);
                // Non-cancelable, so the user cannot leave while the server login runs; it is
                // dismissed first in onComplete, whatever the result.
                final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(mActivity);
                dialog.setCancelable(false);
                dialog.show();
                PelriTecCore.instance().otherLogin(mActivity, bundle_facebook, new PelriTecDelegate.CommonResult() {
                    @Override
                    public void onComplete(PelriTecResult result, Bundle data) {
                        //网络请求回调
                        dialog.dismiss();
                        if (result.isOK()) { //网络请求成功登录
                            // The host callback with code 3 fires only when PelriTecConfig.isLogin
                            // is set. The user data is updated on every OK result.
                            if (PelriTecConfig.isLogin) { //判断登陆是否成功，修改登陆状态和用户数据
                                PelriTecMainActivity.callBack.callBack(3, null);
                            }
                            ((PelriTecMainActivity) mActivity).updateUser(result, data);
                        } else {
                            String loginTipTitle = "";
                            // Failure codes 1001 to 1005 each select their own hint string; any
                            // other code, such as 1006 or a negative code, selects the
                            // unknown-code string.
                            switch (result.getCode()) {
                                case 1001:
                                    loginTipTitle = getString(PelriTecResourceUtil.getString(mActivity, "cx_oauth_hint_01"));
                                    break;
                                case 1002:
                                    loginTipTitle = getString(PelriTecResourceUtil.getString(mActivity, "cx_oauth_hint_02"));
                                    break;
                                case 1003:
                                    loginTipTitle = getString(PelriTecResourceUtil.getString(mActivity, "cx_oauth_hint_03"));
                                    break;
                                case 1004:
                                    loginTipTitle = getString(PelriTecResourceUtil.getString(mActivity, "cx_oauth_hint_04"));
                                    break;
                                case 1005:
                                    loginTipTitle = getString(PelriTecResourceUtil.getString(mActivity, "cx_oauth_hint_05"));
                                    break;
                                default:
                                    loginTipTitle = getString(PelriTecResourceUtil.getString(mActivity, "cx_unknown_code"));
                                    break;
                            }

                            // The tip dialog is shown through runOnUiThread, so it is built on the
                            // main thread whichever thread otherLogin calls back on.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTipDialog();
                                }
                            });

                        }
                    }
                });


            }

            @Override
            public void onCancel() {
                // A cancelled Facebook login only shows a toast; no server login is attempted.
                PelriTecToast.showMessage(mActivity, "Facebook Cancel");
            }

            @Override
            public void onError(FacebookException error) {
                PelriTecToast.showMessage(mActivity, "Facebook Failure" + error.toString());
            }
        });
    }


    /**
     * Builds the body sent to otherLogin. For a bundle {token: t, uid: u} and channel google, it
     * returns an object with token set to the SDK user's token, game set to PelriTecConfig.gameId,
     * channel set to google and channelParam holding {"token":"t","uid":"u"}; key order may vary.
     * PelriTecConfig.user must be non-null.
     */
    private String getLoginSuccString(Bundle bundleBack, String channel) {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("token", PelriTecConfig.user.getToken());
            jsonobject.put("game", PelriTecConfig.gameId);
            jsonobject.put("channel", channel);
            JSONObject map = new JSONObject();
            if (bundleBack != null) {
                for (String key : bundleBack.keySet()) {
                    // A null value, such as a missing Google id token, removes that key instead of
                    // storing null, so channelParam can lack token or uid.
                    map.put(key, bundleBack.get(key));
                }
            }
            // channelParam is stored as a JSON text string, not a nested object, so it appears
            // escaped inside the outer object.
            jsonobject.put("channelParam", map.toString());
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned and sent.
            e.printStackTrace();
        }

        return jsonobject.toString();
    }


    /**
     * 配置Google登录信息
     */
    private void initGoogleLogin() {
        // The server client id from resources makes Google issue an id token for that id, and
        // handleSignInResult sends it as token.
        String serverClientId = mActivity.getString(PelriTecResourceUtil.getString(mActivity, "cx_server_client_id"));
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(serverClientId)
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook CallbackManager first; it acts only on Facebook's own
        // request codes, so Google results pass through to the check below.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        //接收Google返回信息并处理返回信息
        if (requestCode == mRequestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * getResult throws ApiException when Google sign-in fails or is cancelled; that case is only
     * logged with its status code, and the user sees no message or dialog.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            //获取到Google用户ID和token
            String userId = account.getId();
            String idToken = account.getIdToken();
            //获取到Google Token 和 UserID，使用CUXIN登陆接口登陆
            Bundle bundle = new Bundle();
            bundle.putString("uid", userId);
            bundle.putString("token", idToken);
            // Same flow as the Facebook success path, with channel google and the Google account
            // id and id token as uid and token.
            String googleLogin = getLoginSuccString(bundle, "google");
            Bundle google_login = new Bundle();
            google_login.putString("data", googleLogin);
            final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(mActivity);
            dialog.setCancelable(false);
            dialog.show();
            PelriTecCore.instance().otherLogin(mActivity, google_login, new PelriTecDelegate.CommonResult() {
                @Override
                public void onComplete(PelriTecResult result, Bundle data) {
                    //网络请求回调
                    dialog.dismiss();
                    if (result.isOK()) { //网络请求成功登录
                        if (PelriTecConfig.isLogin) { //判断登陆是否成功，修改登陆状态和用户数据
                            PelriTecMainActivity.callBack.callBack(3, null);
                        }
                        ((PelriTecMainActivity) mActivity).updateUser(result, data);
                    } else {
                        String loginTipTitle = "";
                        // Same code-to-string mapping as the Facebook path: 1001 to 1005 pick
                        // cx_oauth_hint_01 to 05, and anything else picks cx_unknown_code.
                        switch (result.getCode()) {
                            case 1001:
                                loginTipTitle = getString(PelriTecResourceUtil.getString(mActivity, "cx_oauth_hint_01"));
                                break;
                            case 1002:
                                loginTipTitle = getString(PelriTecResourceUtil.getString(mActivity, "cx_oauth_hint_02"));
                                break;
                            case 1003:
                                loginTipTitle = getString(PelriTecResourceUtil.getString(mActivity, "cx_oauth_hint_03"));
                                break;
                            case 1004:
                                loginTipTitle = getString(PelriTecResourceUtil.getString(mActivity, "cx_oauth_hint_04"));
                                break;
                            case 1005:
                                loginTipTitle = getString(PelriTecResourceUtil.getString(mActivity, "cx_oauth_hint_05"));
                                break;
                            default:
                                loginTipTitle = getString(PelriTecResourceUtil.getString(mActivity, "cx_unknown_code"));
                                break;
                        }

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTipDialog();
                            }
                        });


                    }
                }
            });

        } catch (ApiException e) {
            Log.w("GoogleEx", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Builds the dialog only on the first call; later calls just show the existing one, so its
     * layout, listeners and link text are set up once per fragment instance.
     */
    private void showTipDialog() {
        if (null == tipDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            View layoutView = LayoutInflater.from(mActivity).inflate(PelriTecResourceUtil.getLayout(mActivity, "cx_login_tip_dialog_layout"), null, false);
            // Not cancelable, so neither back nor an outside touch closes it; only the close
            // image, the confirm text or the service link do.
            builder.setCancelable(false);
            tipDialog = builder.create();
            // show() comes before setContentView because AlertDialog installs its own content the
            // first time it is shown, which would replace a layout set earlier.
            tipDialog.show();
            // A transparent decor and zero padding leave only the custom layout visible, without
            // the default dialog frame.
            tipDialog.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#00000000"));
            tipDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            tipDialog.setContentView(layoutView);

            tipContentTv = layoutView.findViewById(PelriTecResourceUtil.getId(mActivity, "cx_tip_hint_tv"));
            tipDetermineTv = layoutView.findViewById(PelriTecResourceUtil.getId(mActivity, "cx_dialog_determine_tv"));
            tipCancelImg = layoutView.findViewById(PelriTecResourceUtil.getId(mActivity, "dialog_cancel_img"));


            tipCancelImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipDialog.dismiss();
                }
            });

            tipDetermineTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipDialog.dismiss();
                }
            });

            //前往客服界面
            String content = getString(PelriTecResourceUtil.getString(mActivity, "cx_login_tip_content"));
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(content);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    /**
                     * 解决点击后TextView变为蓝色背景的问题
                     */
                    tipContentTv.setHighlightColor(ContextCompat.getColor(mActivity, android.R.color.transparent));
                    //客服接口
                    startActivity(new Intent(mActivity, PelriTecCustomerServiceActivity.class));
                    // Dismissing after starting the customer-service activity means the tip is
                    // gone when the user returns.
                    tipDialog.dismiss();
                }
            };
            // Same '?' rule as the customer-service text in initEvent: only the part after the
            // first '?' is the blue link.
            style.setSpan(clickableSpan, content.indexOf("?") + 1, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#1E90FF")), content.indexOf("?") + 1, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tipContentTv.setMovementMethod(LinkMovementMethod.getInstance());
            tipContentTv.setText(style);

        } else {
            tipDialog.show();
        }
    }

}
