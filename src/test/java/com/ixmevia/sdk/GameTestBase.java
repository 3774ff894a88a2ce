/*
 * Sets up tests that play the game end to end. Before each test it zeroes GameSDKProxy's static
 * int state, clears the SDK's login state, starts an AccountServer on the port of the
 * cx_server_url resource and launches AppActivity; afterwards it stops that server. The helpers
 * drive and observe the game: idle and waitFor run the main looper, luaAnswers and lua read
 * callback lines logged under "Lua", and next, view, click and clickLink build the activities the
 * SDK starts and tap their views.
 */
package com.ixmevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.PlayStoreStandIn;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecUser;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.fragment.user.PelriTecOtherLoginFragment;
import com.pelritec.server.AccountServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the game as Lua does: the account server stand-in at cx_server_url, AppActivity launched,
 * GameSDKProxy called directly, each screen the SDK starts built and tapped as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Tests that replace the server must assign it here, so that stopServer stops the current one.
     */
    protected AccountServer server;
    protected AppActivity game;

    @Before
    public void startGame() throws Exception {
        // GameSDKProxy's init state and Lua function ids live across tests: each test starts the game afresh.
        for (Field field : GameSDKProxy.class.getDeclaredFields()) {
            // Final int fields are skipped because reflection cannot set them; every other int
            // field is reset to 0.
            if (field.getType() == int.class && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.setInt(null, 0);
            }
        }
        PelriTecConfig.user = new PelriTecUser();
        PelriTecConfig.isLogin = false;
        PelriTecOtherLoginFragment.isFrist = false;
        PlayStoreStandIn.reset();
        server = startServer();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The server on this machine at cx_server_url, knowing the product that initSDK configures. */
    protected AccountServer startServer(String... extraArgs) {
        List<String> args = new ArrayList<>();
        // The product and sign key pair always comes first, and extras such as "--prohibit=100001"
        // follow it.
        args.add("YOUR_PRODUCT_ID=YOUR_SIGN_KEY");
        for (String arg : extraArgs) {
            args.add(arg);
        }
        // Only the port is taken from cx_server_url; the host part of the resource is not passed
        // to start.
        return AccountServer.start(Uri.parse(string("cx_server_url")).getPort(), args.toArray(new String[0]));
    }

    protected static String string(String name) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Looks the string up by its resource name in the app's package, so tests compare against
        // the same text the SDK shows.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until done holds (answers come from other threads). */
    protected static void waitFor(BooleanSupplier done) {
        // Sets a ten-second limit. done is checked before the deadline, so a condition that is
        // already true returns after a single idle.
        long deadline = System.currentTimeMillis() + 10000;
        idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                // Sleeping gives worker threads time to post their results, and the idle that
                // follows runs those posts on the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Every answer Lua function id has received, oldest first. */
    protected static List<JSONObject> luaAnswers(int id) {
        List<JSONObject> answers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua")) {
            // The trailing space keeps ids apart. For id 1, a line "12 {...}" does not match,
            // while "1 {...}" is parsed from after its first space.
            if (item.msg.startsWith(id + " ")) {
                try {
                    answers.add(new JSONObject(item.msg.substring(item.msg.indexOf(' ') + 1)));
                } catch (Exception e) {
                    throw new AssertionError(item.msg, e);
                }
            }
        }
        return answers;
    }

    /** Waits for Lua function id's first answer and returns the newest. */
    protected static JSONObject lua(int id) {
        waitFor(() -> !luaAnswers(id).isEmpty());
        List<JSONObject> answers = luaAnswers(id);
        // If id was answered twice, the second answer is returned.
        return answers.get(answers.size() - 1);
    }

    /** The activity that from started next, built and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        idle();
        // Takes the next started intent off the queue and checks that it targets type. The
        // activity is then built from that intent so it receives the extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static View view(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    protected static View view(Activity activity, String id) {
        return view(activity.getWindow().getDecorView(), id);
    }

    protected static void click(Activity activity, String id) {
        // performClick is true only when a click listener ran, so a view without a handler fails
        // with its id as the message.
        assertTrue(id, view(activity, id).performClick());
        idle();
    }

    /** Taps the link part of a text. */
    protected static void clickLink(TextView text) {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        idle();
    }

    protected void initSdk() {
        GameSDKProxy.initSDK("", 1);
        // optInt defaults to -1, so an answer without a code fails rather than passing as 0.
        assertEquals(0, lua(1).optInt("code", -1));
    }

    /** First launch: init, login, agree on the join screen; returns the SDK's screen. */
    protected PelriTecMainActivity loginAsGuest() {
        initSdk();
        GameSDKProxy.login("", 2);
        // login must open PelriTecMainActivity from the game, or next fails.
        PelriTecMainActivity main = next(game, PelriTecMainActivity.class);
        click(main, "cx_fragment_join_ok");
        assertEquals(0, lua(2).optInt("code", -1));
        return main;
    }
}
