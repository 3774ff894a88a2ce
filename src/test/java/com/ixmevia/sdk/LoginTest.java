/*
 * Exercises init and login as Lua calls them and as a player answers the SDK's screens. It covers
 * init success, refusal and retry, and the first-launch join screen with its agreement link,
 * disagree path and reconfirm step. It also covers later launches that reuse or replace the saved
 * token, and server refusals for a bound guest, a missing device and a prohibited account. Each
 * Lua call gets its own callback id, so answers are read per id, and account decodes a login
 * answer's token into the login message.
 */
package com.ixmevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pelritec.game.SGGameProxy;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.utils.PelriTecSharedPUtils;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.fragment.PelriTecAgreementFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecProhibitFragment;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.util.Base64;

public class LoginTest extends GameTestBase {
    @Test
    public void initAnswersZeroAndOnceDoneAsksTheServerNoMore() {
        initSdk();
        server.stop(); // a second init must not need the server
        GameSDKProxy.initSDK("", 3);
        assertEquals(0, code(3));
    }

    @Test
    public void initRefusedForWrongSignOrNoServerIsTriedAgain() {
        server.stop();
        // The product is the same but the sign key differs, and init is expected to answer code 1.
        server = startServer("YOUR_PRODUCT_ID=OTHER");
        GameSDKProxy.initSDK("", 1);
        assertEquals(1, code(1));
        server.stop();
        // With no server at all, Lua is still answered, again with code 1.
        GameSDKProxy.initSDK("", 3);
        assertEquals(1, code(3));
        server = startServer();
        // A refused init does not block a later one: with the right server, id 4 gets code 0.
        GameSDKProxy.initSDK("", 4);
        assertEquals(0, code(4));
    }

    @Test
    public void firstLoginShowsJoinAndAgreeLogsInAsNewGuest() throws Exception {
        initSdk();
        PelriTecMainActivity main = login(2);
        TextView text = (TextView) view(main, "cx_fragment_join_messages");
        Spanned shown = (Spanned) text.getText();
        String s = shown.toString();
        assertEquals(string("cx_protection_content"), s);
        ForegroundColorSpan red = shown.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        // The red span runs from 《 through 》. The span end is exclusive, hence the +1 after the
        // closing mark.
        assertEquals(s.indexOf('《'), shown.getSpanStart(red));
        assertEquals(s.indexOf('》') + 1, shown.getSpanEnd(red));
        clickLink(text);
        PelriTecAgreementFragment agreement = PelriTecAgreementFragment.getInstance();
        assertTrue(ShadowView.innerText(agreement.getView()).contains(string("cx_agreement_content")));
        view(agreement.getView(), "cx_agreement_close").performClick();
        idle();
        // Closing removes the agreement fragment from its host.
        assertFalse(agreement.isAdded());

        click(main, "cx_fragment_join_ok");
        JSONObject account = account(2);
        // A fresh server per test is expected to give the new guest uid 100001.
        assertEquals("100001", account.getString("uid"));
        // The token answered to Lua must equal the one saved under "token" in shared preferences.
        assertEquals(PelriTecSharedPUtils.getString(main, "token", ""), account.getString("token"));
        // Agreeing is stored as isOk in the openState preferences.
        assertTrue(main.getSharedPreferences("openState", 0).getBoolean("isOk", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void disagreeAsksAgainWhereAgreeLogsInAndDisagreeGoesHome() throws Exception {
        initSdk();
        PelriTecMainActivity main = login(2);
        // Back on the join screen does not close it. Cancel then leads to the reconfirm screen,
        // where back is ignored too.
        main.onBackPressed();
        click(main, "cx_fragment_join_cancel");
        main.onBackPressed();
        assertFalse(main.isFinishing());
        click(main, "cx_fragment_reconfirm_cancel");
        // Cancelling a second time sends the player to the home screen and kills the process.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        main = login(3); // the game started again
        click(main, "cx_fragment_join_cancel");
        // This time reconfirm_ok logs in, again as uid 100001.
        click(main, "cx_fragment_reconfirm_ok");
        assertEquals("100001", account(3).getString("uid"));
    }

    @Test
    public void laterLaunchesLogInWithNoScreen() throws Exception {
        initSdk();
        server.stop();
        click(login(2), "cx_fragment_join_ok"); // agreed, but no server: no account yet
        // Login fails without a server; its dialog must be gone before the server comes back.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        server = startServer();
        PelriTecMainActivity main = login(3);
        String token = account(3).getString("token");
        // The stored agreement skips the join screen: no fragment is shown and the token comes
        // straight back.
        assertTrue(main.getSupportFragmentManager().getFragments().isEmpty());
        main = login(4);
        // A further launch reuses the saved token unchanged.
        assertEquals(token, account(4).getString("token"));
        assertTrue(main.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void unknownSavedTokenShowsServerMessageAndLogsInAsGuest() throws Exception {
        loginAsGuest();
        String old = account(2).getString("token");
        server.stop();
        server = startServer(); // knows no token
        login(3);
        assertNotEquals(old, account(3).getString("token"));
        // The server's own message becomes the toast text.
        assertEquals("unknown token", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestBoundToFacebookMustUseOtherLogin() throws Exception {
        PelriTecMainActivity main = loginAsGuest();
        Bundle bind = new Bundle();
        bind.putString("data", new JSONObject().put("channel", "facebook")
                .put("channelParam", new JSONObject().put("uid", "fb1").put("token", "t").toString()).toString());
        // An array holds the flag so the lambda can set it and waitFor can poll it.
        boolean[] bound = {false};
        PelriTecCore.instance().bindOther(main, bind, (result, data) -> bound[0] = result.isOK());
        waitFor(() -> bound[0]);
        SGGameProxy.instance().logout(game, null); // forgets the saved token

        main = login(3);
        waitFor(() -> string("cx_visitor_hint_06").equals(ShadowToast.getTextOfLatestToast()));
        // The guest, now bound to another channel, gets hint 06 and the other-login screen instead
        // of a login.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("PelriTecOtherLoginFragment"));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // Back does not leave that screen, and Lua id 3 is never answered.
        assertTrue(luaAnswers(3).isEmpty());
    }

    /**
     * The server refuses a guest login with 1001 only when it has no device id, which the SDK always sends:
     * so a bare HTTP answer in the server's place gives that refusal here.
     */
    @Test
    public void guestLoginWithoutDeviceShowsHint01() throws Exception {
        initSdk();
        server.stop();
        // Binds the same port as the account server, so the SDK's requests reach this server
        // unchanged.
        HttpServer noDevice = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(string("cx_server_url")).getPort()), 0);
        noDevice.createContext("/", ex -> {
            byte[] body = "{\"code\":1001,\"msg\":\"no device\",\"data\":{}}".getBytes();
            // Every path gets the same 1001 body with HTTP 200, so the refusal comes from the JSON
            // code, not from the status.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        noDevice.start();
        try {
            click(login(2), "cx_fragment_join_ok");
            waitFor(() -> string("cx_visitor_hint_01").equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Releases the port even when waitFor times out.
            noDevice.stop(0);
        }
    }

    @Test
    public void prohibitedAccountSeesProhibitScreenThatOnlyAgreeCloses() throws Exception {
        server.stop();
        // Prohibits the uid a new guest receives, so the very first login hits it.
        server = startServer("--prohibit=100001");
        initSdk();
        click(login(2), "cx_fragment_join_ok");
        PelriTecProhibitFragment prohibit = PelriTecProhibitFragment.getInstance();
        waitFor(prohibit::isAdded);
        assertEquals(string("cx_kefu_prohibit"), ((TextView) view(prohibit.getView(), "ly_prohibit_body")).getText().toString());
        // A full back press on the dialog, key down then key up, must not close it.
        prohibit.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        prohibit.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(prohibit.isAdded());
        view(prohibit.getView(), "ly_prohibit_agree").performClick();
        idle();
        assertFalse(prohibit.isAdded());
        // Lua gets no login answer while the account is prohibited.
        assertTrue(luaAnswers(2).isEmpty());
        for (Field field : PelriTecProhibitFragment.class.getDeclaredFields()) { // the singleton lets go of the screen
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                // Every instance field, views included, must be null once the screen closes.
                assertNull(field.getName(), field.get(prohibit));
            }
        }
    }

    /**
     * Does not run init, so callers run initSdk first. Returns the SDK screen that login opens.
     */
    private PelriTecMainActivity login(int id) {
        GameSDKProxy.login("", id);
        return next(game, PelriTecMainActivity.class);
    }

    private static int code(int id) {
        // Returns -1 when the answer has no code, which matches no expected value here.
        return lua(id).optInt("code", -1);
    }

    /** Lua's login answer must be code 0; its token decoded: the login message. */
    private static JSONObject account(int id) throws Exception {
        assertEquals(0, code(id));
        // Decodes the token with the basic Base64 alphabet and reads it as UTF-8 JSON holding uid
        // and token.
        return new JSONObject(new String(Base64.getDecoder().decode(lua(id).getString("token")), "UTF-8"));
    }
}
