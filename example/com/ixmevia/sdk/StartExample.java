/*
 * Runs the SDK's login flow end to end in one Robolectric test. A local account server listens on
 * the port of the app's cx_server_url, and the launcher activity is built. GameSDKProxy is then
 * called in the game's order, and the activity that login started is built by hand and its join
 * button clicked. Each Lua answer is printed as it arrives. The field printed carries over between
 * awaitLua calls, so each wait counts only answers not yet printed.
 */
package com.ixmevia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pelritec.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The start: plays the Lua engine's part under Robolectric (the Android host here).
 * It starts the account server stand-in at the app's cx_server_url, launches the app's launcher activity,
 * calls GameSDKProxy as the game's Lua does, agrees on the join screen as a player would, and prints each
 * answer that Lua receives (the Lua bridge stand-in logs them with tag "Lua").
 * Run: mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private int printed;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The URL must carry an explicit port, since Uri.getPort gives -1 without one.
        Uri url = Uri.parse(app.getString(app.getResources().getIdentifier("cx_server_url", "string", app.getPackageName())));
        AccountServer server = AccountServer.start(url.getPort(), "YOUR_PRODUCT_ID=YOUR_SIGN_KEY");
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup() takes the activity through create, start and resume before any SDK call
            // below.
            Activity game = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            System.out.println("Launched " + game.getClass().getName());

            GameSDKProxy.loadPhoneInfo("", 1);
            GameSDKProxy.getNetStatus("", 2);
            awaitLua(2);
            GameSDKProxy.initSDK("", 3);
            awaitLua(1);
            GameSDKProxy.login("", 4);
            idle();
            // Robolectric records started activities without launching them, so the Intent that
            // login started is read here and its activity built by hand.
            Intent next = shadowOf(game).getNextStartedActivity();
            Activity sdk = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            idle();
            System.out.println("The player agrees on " + sdk.getClass().getSimpleName());
            sdk.findViewById(sdk.getResources().getIdentifier("cx_fragment_join_ok", "id", app.getPackageName())).performClick();
            awaitLua(1);
        } finally {
            server.stop();
        }
    }

    /** Runs the main thread until Lua has received count more answers, printing them. */
    private void awaitLua(int count) throws InterruptedException {
        // After ten seconds the loop stops and prints whatever has arrived, without failing the
        // test.
        long deadline = System.currentTimeMillis() + 10000;
        List<ShadowLog.LogItem> lua;
        do {
            // Idling runs main-thread work posted by HTTP threads, and the short sleep lets those
            // threads make progress between passes.
            idle();
            Thread.sleep(10);
            lua = ShadowLog.getLogsForTag("Lua");
        } while (lua.size() < printed + count && System.currentTimeMillis() < deadline);
        for (; printed < lua.size(); printed++) {
            // The first word is the function and the rest is the answer, so "3 ok" prints as
            // function 3 got ok; a message without a space throws here.
            String[] answer = lua.get(printed).msg.split(" ", 2);
            System.out.println("Lua function " + answer[0] + " got " + answer[1]);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
