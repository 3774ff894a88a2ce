/*
 * Robolectric tests of the account flows driven from Lua through GameSDKProxy: login and logout to
 * the other-login screen, third-party sign-in, binding and the account center. Each test opens
 * screens through proxy calls and answers sign-in activities with fake results through signIn. It
 * then checks Lua's answers with lua, luaAnswers and luaIds, and checks the screens with view and
 * text. The helpers center, bindScreen and boundGuest build on each other, so a test can start
 * from a logged-in guest, the bind screen, or a guest already bound to Facebook.
 */
package com.ixmevia.sdk;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_FIRST_USER;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.utils.SGDeviceUtils;
import com.pelritec.sdk.view.activity.PelriTecAccountInfoActivity;
import com.pelritec.sdk.view.activity.PelriTecCustomerServiceActivity;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

public class AccountTest extends GameTestBase {
    /**
     * Resource ids of the other-login screen's Facebook and Google buttons; a visible FB view
     * shows that screen is open.
     */
    private static final String FB = "cx_fragment_otherLogin_facebook", GG = "cx_fragment_otherLogin_google";

    /** Taps button and answers the sign-in it started as the sign-in service: uid and token, or none. */
    private static void signIn(Activity a, String button, int result, String uid, String token) {
        // Clicking first is what starts the sign-in activity; its intent is then answered with
        // result and data, and idle lets the SDK handle the answer.
        click(a, button);
        Intent data = new Intent();
        // A null uid leaves the data empty, the way a cancelled or failed sign-in returns.
        if (uid != null) data.putExtra("uid", uid).putExtra("token", token);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, result, data);
        idle();
    }

    /** The account id in a Lua login answer's token. */
    private static String uid(JSONObject login) throws Exception {
        // The token is Base64 of a JSON object, so it is decoded, parsed, and then its uid field
        // is read.
        return new JSONObject(new String(Base64.getDecoder().decode(login.getString("token")))).getString("uid");
    }

    /** The ids of Lua's functions in the order they were answered. */
    private static List<String> luaIds() {
        List<String> ids = new ArrayList<>();
        // Each Lua log line starts with the function id and a space, so a line "3 {...}" gives
        // "3".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua")) ids.add(item.msg.split(" ")[0]);
        return ids;
    }

    /** The action of the PelriTecMainActivity that from started. */
    private static int action(Activity from) {
        // Idles first so that a screen started asynchronously is recorded before the next started
        // activity is read.
        idle();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(PelriTecMainActivity.class.getName(), i.getComponent().getClassName());
        // Gives 0 when the intent has no action extra.
        return i.getIntExtra("action", 0);
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static void tap(Dialog d, String id) {
        // performClick returns false when the view has no click listener, so a dead button fails
        // the test.
        assertTrue(view(d.getWindow().getDecorView(), id).performClick());
        idle();
    }

    private static void waitForToast(String text) {
        // Checks only the latest toast, so a newer toast with other text hides an earlier match.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lua opens the account center for role Hero/r1: the account screen it starts. */
    private PelriTecAccountInfoActivity center() {
        // The role JSON supplies the name and id that the account screen later shows as Hero and
        // r1.
        GameSDKProxy.showAccountCenter("{\"roleName\":\"Hero\",\"roleId\":\"r1\"}");
        return next(next(game, PelriTecMainActivity.class), PelriTecAccountInfoActivity.class);
    }

    /** A logged-in guest on the bind screen that the day's first account-center visit jumps to. */
    private PelriTecMainActivity bindScreen() {
        loginAsGuest();
        return next(center(), PelriTecMainActivity.class);
    }

    /** The guest binds Facebook id fb1 on the bind screen; answers the guest's account id. */
    private String boundGuest() throws Exception {
        PelriTecMainActivity bind = bindScreen();
        signIn(bind, "bind_fblogin", RESULT_OK, "fb1", "t");
        // The bind screen finishing is taken as the sign that binding is done.
        waitFor(bind::isFinishing);
        // Id 2 holds the guest's login answer, whose token carries the guest's account id.
        return uid(lua(2));
    }

    @Test
    public void guestBoundToFacebookLogsInOnOtherLoginWithoutBack() throws Exception {
        // The guest's account id is kept for comparison after the simulated reinstall.
        String guest = boundGuest();
        // the player reinstalls the game: the saved login is gone, the device is the same
        game.getSharedPreferences("pelritec_sdk", 0).edit().clear().commit();
        // Only the pelritec_sdk preferences were cleared; the device id comes from ANDROID_ID or
        // the separate pelritec_device file, so this login comes from the same device.
        GameSDKProxy.login("", 3);
        PelriTecMainActivity m = next(game, PelriTecMainActivity.class);
        waitFor(() -> view(m, FB) != null); // refused guest (1006): other-login, no way back
        assertEquals(View.GONE, view(m, "cx_title_back").getVisibility());
        // Tapping the hidden back button must not close the screen.
        click(m, "cx_title_back");
        assertFalse(m.isFinishing());
        signIn(m, FB, RESULT_OK, "fb1", "t2");
        assertEquals(0, lua(3).getInt("code"));
        // Facebook id fb1 leads back to the account the guest bound, not to a new one.
        assertEquals(guest, uid(lua(3)));
    }

    @Test
    public void logoutFromLuaLogsInAnotherAccountMadeForItsGoogleId() throws Exception {
        loginAsGuest();
        String guest = uid(lua(2));
        GameSDKProxy.logout("", 3);
        PelriTecMainActivity m = next(game, PelriTecMainActivity.class);
        signIn(m, GG, RESULT_OK, "g1", "t");
        assertEquals(0, lua(3).getInt("code"));
        // The Google login's answer arrives on id 0, and its account differs from the guest's.
        String other = uid(lua(0));
        assertNotEquals(guest, other);
        // Id 0 is answered after the logout's own id 3.
        assertEquals(Arrays.asList("1", "2", "3", "0"), luaIds());
        GameSDKProxy.logout("", 4);
        signIn(next(game, PelriTecMainActivity.class), GG, RESULT_OK, "g1", "t2");
        lua(4);
        // Waits for the second answer on id 0 before comparing accounts.
        waitFor(() -> luaAnswers(0).size() == 2);
        // The same Google id g1 returns the account made on the first sign-in.
        assertEquals(other, uid(lua(0)));
    }

    @Test
    public void otherLoginRefusalsAndCancels() {
        initSdk();
        GameSDKProxy.logout("", 3);
        PelriTecMainActivity m = next(game, PelriTecMainActivity.class);
        // A cancelled Google sign-in is silent: no toast and no dialog.
        signIn(m, GG, RESULT_CANCELED, null, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        signIn(m, FB, RESULT_CANCELED, null, null);
        assertEquals("Facebook Cancel", ShadowToast.getTextOfLatestToast());
        signIn(m, FB, RESULT_FIRST_USER, null, null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Facebook Failure"));
        signIn(m, FB, RESULT_OK, "fb1", ""); // the server refuses an empty token: 1005
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Dialog tip = ShadowAlertDialog.getLatestAlertDialog();
        // The tip's hint link opens customer service and closes the tip.
        clickLink((TextView) view(tip.getWindow().getDecorView(), "cx_tip_hint_tv"));
        next(m, PelriTecCustomerServiceActivity.class);
        assertFalse(tip.isShowing());
        // None of these attempts logged in, so Lua's logout id 3 gets no answer.
        assertTrue(luaAnswers(3).isEmpty());
    }

    @Test
    public void accountCenterShowsAccountRoleAndDeviceAndLinks() throws Exception {
        loginAsGuest();
        PelriTecAccountInfoActivity info = center();
        assertEquals(102, action(info)); // the day's first visit while unbound goes to binding
        assertTrue(info.isFinishing());
        info = center();
        assertFalse(info.isFinishing());
        String id = uid(lua(2));
        // A guest account shows as "guest" followed by its id.
        assertEquals("guest" + id, text(info, "account_tv"));
        assertEquals(id, text(info, "account_id_tv"));
        assertEquals("Hero", text(info, "palyer_name_tv"));
        assertEquals("r1", text(info, "player_id_tv"));
        // The screen shows the device id in lower case.
        assertEquals(SGDeviceUtils.getOpenUDID(game).toLowerCase(), text(info, "device_id_tv"));
        // An unbound account hides the bind-state row.
        assertEquals(View.GONE, view(info, "account_bind_state_layout").getVisibility());
        clickLink((TextView) view(info, "goto_customer_service_tv"));
        next(info, PelriTecCustomerServiceActivity.class);
        clickLink((TextView) view(info, "remind_first_tv"));
        assertEquals(102, action(info));
        click(info, "change_account_tv");
        Dialog change = ShadowAlertDialog.getLatestAlertDialog();
        // From the change-account dialog, binding leads to action 102 and changing account leads
        // to 101.
        tap(change, "dialog_bind_account_tv");
        assertEquals(102, action(info));
        click(info, "change_account_tv");
        tap(change, "dialog_change_account_tv");
        assertEquals(101, action(info));
    }

    @Test
    public void bindingFacebookTellsLuaAndGreysItInTheAccountCenter() throws Exception {
        String guest = boundGuest();
        // Binding adds two answers on id 0 after ids 1 and 2.
        assertEquals(Arrays.asList("1", "2", "0", "0"), luaIds());
        // The first of the two is a bare success code.
        assertEquals("{\"code\":0}", luaAnswers(0).get(0).toString());
        // The second carries a token for the same guest account.
        assertEquals(guest, uid(lua(0)));
        PelriTecAccountInfoActivity info = center();
        assertEquals(View.GONE, view(info, "goto_bind_layout").getVisibility());
        ImageView fb = (ImageView) view(info, "fb_bind_state_img");
        assertFalse(fb.isClickable());
        // The bound Facebook channel shows the grey icon and cannot be tapped again, while the
        // unbound Google channel stays tappable.
        assertEquals(info.getResources().getIdentifier("cx_fb_login_grey", "drawable", info.getPackageName()),
                shadowOf(fb.getDrawable()).getCreatedFromResId());
        assertTrue(view(info, "google_bind_state_img").isClickable());
        click(info, "change_account_tv");
        assertEquals(101, action(info));
    }

    @Test
    public void bindRefusalsShowTheirMessageOrOfferTheOtherAccount() throws Exception {
        boundGuest(); // the guest owns Facebook id fb1
        GameSDKProxy.logout("", 3);
        PelriTecMainActivity m = next(game, PelriTecMainActivity.class);
        // Signing in with Google id g1 makes a second account, separate from the guest.
        signIn(m, GG, RESULT_OK, "g1", "t");
        waitFor(m::isFinishing);
        PelriTecAccountInfoActivity info = center();
        click(info, "fb_bind_state_img");
        PelriTecMainActivity bind = next(info, PelriTecMainActivity.class);
        // On the bind screen of an account logged in through Google, the Google button is
        // disabled.
        assertFalse(view(bind, "bind_google").isClickable());
        // fb1 already belongs to the guest, so the server refuses and a dialog offers that
        // account; answering yes opens other-login.
        signIn(bind, "bind_fblogin", RESULT_OK, "fb1", "t");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        tap(ShadowAlertDialog.getLatestAlertDialog(), "dialog_yes_tv");
        assertTrue(view(bind, FB).isShown());
        // Back leaves other-login and returns to the bind screen.
        bind.onBackPressed();
        idle();
        // An empty token is refused, and the cx_bind_third_hint_05 toast appears.
        signIn(bind, "bind_fblogin", RESULT_OK, "fb2", "");
        waitForToast(string("cx_bind_third_hint_05"));
        click(bind, "bind_change"); // a channel is bound: straight to other-login
        assertTrue(view(bind, FB).isShown());
    }

    @Test
    public void backReturnsToThePreviousScreenAndClosesOnTheLast() {
        PelriTecMainActivity bind = bindScreen();
        click(bind, "bind_showMessage");
        next(bind, PelriTecAccountInfoActivity.class);
        click(bind, "bind_change"); // nothing bound: the change-account dialog
        tap(ShadowAlertDialog.getLatestAlertDialog(), "dialog_change_account_tv");
        assertTrue(view(bind, FB).isShown());
        // The title's back button returns from other-login to the bind screen; system back on that
        // first screen finishes the activity.
        click(bind, "cx_title_back");
        assertTrue(view(bind, "bind_fblogin").isShown());
        bind.onBackPressed();
        idle();
        assertTrue(bind.isFinishing());
    }

    /**
     * The land qualifier runs this test in landscape, where the bind hint is a link to the account
     * screen.
     */
    @Test
    @Config(qualifiers = "land")
    public void landscapeBindHintLinksToTheAccountScreen() {
        PelriTecMainActivity bind = bindScreen();
        clickLink((TextView) view(bind, "cx_bind_hint_tv"));
        next(bind, PelriTecAccountInfoActivity.class);
    }

    @Test
    public void customerServiceShowsItsTitleAndServiceTextAndGoesBack() {
        initSdk();
        GameSDKProxy.logout("", 3);
        PelriTecMainActivity m = next(game, PelriTecMainActivity.class);
        clickLink((TextView) view(m, "cx_fragment_otherLogin_services"));
        PelriTecCustomerServiceActivity s = next(m, PelriTecCustomerServiceActivity.class);
        assertEquals(string("cx_customer_service_title"), text(s, "cx_title_text"));
        // An empty extra makes the content equal the cx_kefu_service string.
        assertEquals(string("cx_kefu_service"), text(s, "customer_service_content"));
        click(s, "cx_title_back");
        assertTrue(s.isFinishing());
    }
}
