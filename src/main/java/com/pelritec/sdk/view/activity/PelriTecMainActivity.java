/*
 * Routes the user into the sign-in flow chosen by the integer ACTION extra and shows the resulting
 * screens in one container view. The account-info action opens another activity and closes at
 * once. The change and bind actions show a login or bind fragment. Any other value first tries the
 * token saved under "token", then guest login if the "openState" consent flag is set, and
 * otherwise the join screen. Each fragment shown is also pushed onto mFragmentList, which
 * onBackPressed walks as its own back stack. A successful token or guest login saves the token,
 * fetches account info again, notifies the static callBack and finishes.
 */
package com.pelritec.sdk.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.utils.PelriTecSharedPUtils;
import com.pelritec.sdk.utils.SGUtils;
import com.pelritec.sdk.view.PelriTecBaseActivity;
import com.pelritec.sdk.view.PelriTecReconfirmFragment;
import com.pelritec.sdk.view.fragment.PelriTecJoinFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecBindOtherFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecOtherLoginFragment;
import com.pelritec.sdk.weight.PelriTecProgressDialog;
import com.pelritec.sdk.weight.PelriTecToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: main Activity
 */

public class PelriTecMainActivity extends PelriTecBaseActivity{
    /**
     * Static, so it is shared across instances; getUserInfo invokes it only when non-null, passing
     * 2 and PelriTecConfig.user.
     */
    public static IPelriTecCallBack callBack;
    /**
     * Values compared against the ACTION extra in initView. FLAG_FLOATCLICK is not matched there,
     * so it takes the default branch, the same as a missing extra (0).
     */
    public static final int FLAG_FLOATCLICK = 0x01;
    public static final int FLAG_OTHEINFO=0x64;
    public static final int FLAG_OTHERCHANGE=0x65;
    public static final int FLAG_OTHERBIND=0x66;
    /**
     * Fragments in the order they were shown, with the last one on top. It serves as this
     * activity's own back stack: the goto methods and onBackPressed keep it in step with the
     * container, and finish empties it.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Holds only the latest transaction; each goto method begins and commits a fresh one.
     */
    private FragmentTransaction mFragmentTransaction;
    /**
     * Resolved by name in initView before any branch runs, because every goto method places its
     * fragment into this container.
     */
    private int containerViewId;
    public static final String ACTION="action";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PelriTecResourceUtil.getLayout(PelriTecMainActivity.this, "ly_activity_main_layout"));
        // Keeps the keyboard hidden when the screen opens and resizes the window when the keyboard
        // does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initView() {
        containerViewId = PelriTecResourceUtil.getId(PelriTecMainActivity.this,"ly_main_view");
        Intent intent=getIntent();
        int action=intent.getIntExtra(ACTION,0);
        switch (action){
            case FLAG_OTHEINFO:
                // PelriTecConfig.user is dereferenced here, so this action needs a user object to
                // exist already.
                List<String> bindChannels=PelriTecConfig.user.getBindChannel();
                boolean isFacebook=false;
                boolean isGoogle=false;
                // Only "google" and "facebook" matter; other channels are ignored, and an empty
                // list leads to the unbound type.
                for (Iterator<String> iter = bindChannels.iterator(); iter.hasNext(); ) {
                    String element = iter.next();
                    if("google".equals(element)){
                        isGoogle=true;
                    }else  if("facebook".equals(element)){
                        isFacebook=true;
                    }
                }
                // The unbound type when neither google nor facebook is bound, the bound type otherwise.
                if(isFacebook==false&&isGoogle==false){
                    PelriTecAccountInfoActivity.startWithType(PelriTecMainActivity.this,PelriTecAccountInfoActivity.UNBINDTYPE);
                }else{
                    PelriTecAccountInfoActivity.startWithType(PelriTecMainActivity.this,PelriTecAccountInfoActivity.BINDTYPE);
                }
                // Closes this activity right after the account-info screen is started, so no
                // fragment of it is shown.
                finish();
                break;
            case FLAG_OTHERCHANGE:
                gotoOtherLoginFragment();
                break;
            case FLAG_OTHERBIND:
                gotoBindOtherFragment();
                break;
            default:
                // The empty default means "no saved token", which lets the consent check below
                // decide.
                String savedToken = PelriTecSharedPUtils.getString(this, "token", "");
                if (!SGUtils.isNullOrEmpty(savedToken)) {
                    // Logs in with the token; if that request fails, the activity falls back to
                    // guest login.
                    gotoLoginFragment(savedToken);
                } else {
                    //Check whether the user has visited and consented
                    SharedPreferences preferences = getSharedPreferences("openState", MODE_PRIVATE);
                    // The join screen's OK button writes this flag, so after the first consent the
                    // join screen is skipped and guest login is tried directly.
                    boolean isOk = preferences.getBoolean("isOk", false);
                    if (isOk) {
                        //If you have already visited, you can go back to guest mode
                        trialAccount(PelriTecMainActivity.this);
                    }else {
                        //Enter the first screen of login
                        gotoFirstJoinFragment();
                    }
                }
                break;
        }
    }
    /*
     * Enter the login page for the first time
     */
    private void gotoFirstJoinFragment() {
        // Uses add rather than replace because this is the first fragment. It becomes the bottom
        // list entry, and onBackPressed ignores the back key while it is on top.
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        PelriTecJoinFragment pelriTecJoinFragment = new PelriTecJoinFragment();
        mFragmentTransaction.add(containerViewId, pelriTecJoinFragment, "PelriTecJoinFragment");
        mFragmentTransaction.commit();
        mFragmentList.add(pelriTecJoinFragment);
    }
    /*
     * Replaces the current fragment with the reconfirmation screen
     */
    public void gotoReconfirmFragment() {
        // Expects at least one entry on the list, since get(size - 1) on an empty list throws
        // IndexOutOfBoundsException. The top entry is swapped for the reconfirm screen, so the
        // list length stays the same.
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        PelriTecReconfirmFragment reconfirmFragment = new PelriTecReconfirmFragment();
        // The fragment is removed in the transaction and from the list together, so the list's top
        // keeps matching what the container shows.
        mFragmentTransaction.remove(mFragmentList.get(mFragmentList.size() - 1));
        mFragmentList.remove(mFragmentList.size() - 1);
        mFragmentTransaction.add(containerViewId, reconfirmFragment, "pelriTecReconfirmFragment");
        mFragmentTransaction.commit();
        mFragmentList.add(reconfirmFragment);
    }

    private void gotoBindOtherFragment(){
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        PelriTecBindOtherFragment pelriTecBindOtherFragment = new PelriTecBindOtherFragment();
        // Replace swaps out whatever the container holds, while the list still grows, so back
        // navigation has a previous entry to restore.
        mFragmentTransaction.replace(containerViewId, pelriTecBindOtherFragment, "PelriTecBindOtherFragment");
        mFragmentTransaction.commit();
        mFragmentList.add(pelriTecBindOtherFragment);
    }
    /*
     * Go to the actual login interface
     */
    public void gotoOtherLoginFragment() {
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        PelriTecOtherLoginFragment pelriTecOtherLoginFragment = new PelriTecOtherLoginFragment();
        mFragmentTransaction.replace(containerViewId, pelriTecOtherLoginFragment, "PelriTecOtherLoginFragment");
        mFragmentTransaction.commit();
        mFragmentList.add(pelriTecOtherLoginFragment);
    }

    /*
     * Log in when there is a saved token
     */
    private void gotoLoginFragment(String token) {
        // A non-cancelable dialog blocks input until onComplete dismisses it.
        final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(this);
        dialog.setCancelable(false);
        dialog.show();
        PelriTecDelegate.CommonResult commonResult = new PelriTecDelegate.CommonResult() {
            @Override
            public void onComplete(PelriTecResult result, Bundle bundle) {
                dialog.dismiss();
                if (result.isOK()) {
                    updateUser(result, bundle);
                } else {
                    PelriTecToast.showMessage(PelriTecMainActivity.this, result.getMsg());
                    // Guest login is posted to the UI thread because it creates and shows a
                    // dialog.
                    PelriTecMainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            trialAccount(PelriTecMainActivity.this);
                        }
                    });
                }
            }
        };
        // The saved token is put on the shared user before the account request starts. updateUser
        // later writes the user's token back to storage.
        PelriTecConfig.user.setToken(token);
        PelriTecCore.instance().getAccountInfo(commonResult);
    }


    /**
     * Visitor mode (only visitor mode)
     */

    public void trialAccount(final Activity activity) {
        // The dialog and toasts use the passed activity, which is the join fragment's host when
        // called from there.
        final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        PelriTecCore.instance().trialAccount(activity,new PelriTecDelegate.CommonResult() {
            @Override
            public void onComplete(PelriTecResult result, Bundle bundle) {
                dialog.dismiss();
                if(result.isOK()){
                    updateUser(result, bundle);
                }else {
                    // Code 1006 shows a hint, sets isFrist so back presses are ignored, and
                    // switches to the other-login screen. Code 1001 only shows a hint. Any other
                    // failure code just closes the dialog.
                    if(1006==result.getCode()) {
                        PelriTecToast.showMessage(activity, getString(PelriTecResourceUtil.getString(activity, "cx_visitor_hint_06")));
                        PelriTecOtherLoginFragment.isFrist=true;
                        gotoOtherLoginFragment();
                    }else if(1001==result.getCode()){
                        PelriTecToast.showMessage(activity, getString(PelriTecResourceUtil.getString(activity, "cx_visitor_hint_01")));
                    }
                }
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
        // The list is cleared so no stale fragment references outlive the activity.
        mFragmentList.clear();
        overridePendingTransition(-1, -1);
    }

    @Override
    public void onBackPressed() {
        // With an empty list the back key does nothing. Example: with the list [OtherLogin,
        // BindOther], back puts the stored OtherLogin instance in the container and leaves
        // [OtherLogin]; the next back, at size 1, falls through to the default activity behaviour.
        if (mFragmentList.size() > 0) {
            Fragment myFragment = mFragmentList.get(mFragmentList.size() - 1);
            if (myFragment instanceof PelriTecJoinFragment) {
                return;
            }
            if (myFragment instanceof PelriTecReconfirmFragment) {
                return;
            }
            // isFrist is set on the 1006 guest-login path and cleared in updateUser; while it is
            // true, back is ignored on every screen.
            if(PelriTecOtherLoginFragment.isFrist){
                return;
            }
            // Hides the keyboard before leaving the current screen.
            if(getCurrentFocus()!=null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (mFragmentList.size() == 1) {
                super.onBackPressed();
            } else {
                Fragment fragment = mFragmentList.get(mFragmentList.size() - 2);
                // Reuses the stored fragment instance. commitAllowingStateLoss lets the commit go
                // through even after the activity state has been saved.
                getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment).commitAllowingStateLoss();
                mFragmentList.remove(mFragmentList.size() - 1);
            }
        }
    }

    /*
     * Update user information
     */
    public void updateUser(PelriTecResult result, Bundle bundle) {
        // Clears the back-key lock set on the 1006 path before anything else.
        PelriTecOtherLoginFragment.isFrist=false;
        // Runs before the result check and stores the token under the key initView reads on the
        // next launch.
        PelriTecSharedPUtils.putString(this, "token", PelriTecConfig.user.getToken());
        if (result.isOK()) {
            getUserInfo(this);
        }
    }

    /*
     * Get user information
     */
    private void getUserInfo(final Activity activity) {
        // The result of this second account request is ignored. The callback always reports the
        // user through callBack and finishes, switching to the UI thread first.
        PelriTecDelegate.CommonResult commonResult = new PelriTecDelegate.CommonResult() {
            @Override
            public void onComplete(PelriTecResult result, Bundle bundle) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.callBack(2, PelriTecConfig.user);
                        }
                       finish();
                    }
                });
            }
        };
        PelriTecCore.instance().getAccountInfo(commonResult);
    }
}
