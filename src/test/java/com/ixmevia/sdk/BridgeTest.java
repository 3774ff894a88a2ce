/*
 * Drives the calls Lua makes into GameSDKProxy and checks what reaches the player, the account
 * server and the logs. It covers the exit dialog on back, role data reports with their tracked
 * events, Base64 encoding, and the lifecycle hooks that keep PelriTecConfig.s_Activity. Answers
 * and reports arrive from other threads, so each test idles the main looper or polls with waitFor
 * before reading results back through the helpers at the end.
 */
package com.ixmevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.utils.SGUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BridgeTest extends GameTestBase {
    @Test
    public void backAsksToExitAndAnswersLuaForEachButton() throws Exception {
        // Round 0 presses the positive button on callback id 7 and expects code 0. Round 1 presses
        // the negative one on id 8 and expects code 1.
        for (int i = 0; i < 2; i++) {
            GameSDKProxy.onBackPressed("", 7 + i);
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("提示", shadowOf(dialog).getTitle());
            assertEquals("确定是否退出游戏？", shadowOf(dialog).getMessage());
            dialog.getButton(i == 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertEquals(i, lua(7 + i).getInt("code"));
            assertEquals(i == 0 ? "Android退出游戏" : "取消退出游戏", lua(7 + i).getString("msg"));
        }
        // The confirmed exit in round 0 only answers Lua: the activity is still not finishing.
        assertFalse(game.isFinishing());
    }

    @Test
    public void submitDataReportsEachStateTagAndTracksAdjust() throws Exception {
        loginAsGuest();
        for (int tag = 0; tag < 4; tag++) {
            GameSDKProxy.submitData(data("r" + tag, tag, "k" + tag).toString());
        }
        // Tags 0, 1 and 3 give two reports each and tag 2 gives one, so 2+2+1+2 = 7. The sum is
        // polled because reports arrive in any order.
        waitFor(() -> server.reports("r0").size() + server.reports("r1").size() + server.reports("r2").size()
                + server.reports("r3").size() == 7);
        assertEquals("[createRole, optData4]", funcs("r0"));
        assertEquals("[extendData, optData1]", funcs("r1"));
        assertEquals("[optData2]", funcs("r2"));
        assertEquals("[optData3, upgradeRole]", funcs("r3"));
        // Sent keys are renamed for the server, e.g. serverId becomes zoneId and authId becomes
        // gameUid. They carry the values built by data, such as "serverIdr1".
        Map<String, String> login = report("r1", "extendData");
        assertEquals("roleNamer1", login.get("roleName"));
        assertEquals("roleLevelr1", login.get("roleLevel"));
        assertEquals("serverIdr1", login.get("zoneId"));
        assertEquals("serverNamer1", login.get("zoneName"));
        assertEquals("authIdr1", login.get("gameUid"));
        assertEquals("userNamer1", login.get("gameUserName"));
        assertEquals("createTsr0", report("r0", "createRole").get("roleCreateTime"));
        assertEquals("roleLevelr3", report("r3", "upgradeRole").get("roleLevel"));
        // With adjustState 0, each tag logs one trackEvent with adjustKey as its token and
        // adjustVal as its callback value, in submit order.
        assertEquals("[trackEvent token=k0 callbackParams={\"value\":\"adjustValr0\"}, "
                + "trackEvent token=k1 callbackParams={\"value\":\"adjustValr1\"}, "
                + "trackEvent token=k2 callbackParams={\"value\":\"adjustValr2\"}, "
                + "trackEvent token=k3 callbackParams={\"value\":\"adjustValr3\"}]", adjust());
    }

    @Test
    public void submitDataWithoutTagAdjustKeyOrARequiredKey() throws Exception {
        loginAsGuest();
        JSONObject missing = data("m", 1, "km");
        // Role m keeps tag 1 but loses createTs, and must produce neither a report nor an event.
        missing.remove("createTs");
        GameSDKProxy.submitData(missing.toString());
        // Role n has no stateTag, so it gets no report. Its adjustState 1 still logs a revenue
        // event from adjustVal.
        GameSDKProxy.submitData(data("n", null, "kn").put("adjustState", 1).put("adjustVal", "9.99").toString());
        // Role e has tag 2 but an empty adjust key, so its report arrives but no Adjust line is
        // logged.
        GameSDKProxy.submitData(data("e", 2, "").toString());
        // Only e's report is waited for; m and n are then checked to have none.
        waitFor(() -> server.reports("e").size() == 1);
        assertEquals("[]", funcs("m"));
        assertEquals("[]", funcs("n"));
        assertEquals("[optData2]", funcs("e"));
        assertEquals("[trackEvent token=kn revenue=9.99 USD]", adjust()); // state 1: a revenue event
    }

    @Test
    public void base64IsOneLine() {
        // The result must be exactly "YWJj", with no trailing line break.
        assertEquals("YWJj", GameSDKProxy.getBase64("abc"));
    }

    @Test
    public void lifecycleKeepsTheGameActivityAndAppStartSetsUp() throws Exception {
        Field pkg = SGUtils.class.getDeclaredField("s_packageName");
        pkg.setAccessible(true);
        // Clearing s_packageName makes the onCreate below responsible for setting it again.
        pkg.set(null, "");
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("com.ixmevia.helper", SGUtils.getGamePkgName());

        // The game goes to the background while a second activity takes s_Activity before each of its calls back.
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup().pause().stop();
        Robolectric.buildActivity(AppActivity.class).setup();
        Method restart = AppActivity.class.getDeclaredMethod("onRestart"); // the controller's restart also starts
        restart.setAccessible(true);
        // onRestart is invoked alone, without the start the controller would add, so the assertion
        // credits onRestart itself with taking s_Activity back for c.
        restart.invoke(c.get());
        assertSame(c.get(), PelriTecConfig.s_Activity);
        Robolectric.buildActivity(AppActivity.class).setup();
        c.start();
        assertSame(c.get(), PelriTecConfig.s_Activity);
        Robolectric.buildActivity(AppActivity.class).setup();
        c.resume();
        assertSame(c.get(), PelriTecConfig.s_Activity);
    }

    /**
     * Builds one payload. For example, data("r1", 1, "k1") gives roleName "roleNamer1",
     * adjustState 0 and stateTag 1; a null tag leaves stateTag out.
     */
    private static JSONObject data(String role, Integer tag, String adjustKey) throws Exception {
        JSONObject data = new JSONObject().put("roleId", role).put("adjustKey", adjustKey).put("adjustState", 0);
        for (String key : "authId userName serverId serverName roleName roleLevel createTs adjustVal".split(" ")) {
            data.put(key, key + role);
        }
        return tag == null ? data : data.put("stateTag", tag);
    }

    /** The funcs (optData with its action) that arrived for role, sorted. */
    private String funcs(String role) {
        List<String> funcs = new ArrayList<>();
        for (Map<String, String> r : server.reports(role)) {
            funcs.add(r.get("func") + (r.containsKey("action") ? r.get("action") : ""));
        }
        // Sorting hides delivery order: optData4 arriving before createRole still reads
        // [createRole, optData4].
        Collections.sort(funcs);
        return funcs.toString();
    }

    private Map<String, String> report(String role, String func) {
        for (Map<String, String> r : server.reports(role)) {
            if (r.get("func").equals(func)) {
                return r;
            }
        }
        // Reached when no report for role has that func; the message names the func.
        throw new AssertionError(func);
    }

    private static String adjust() {
        List<String> lines = new ArrayList<>();
        // Collects every message logged under the tag "Adjust" during the test, in log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            lines.add(item.msg);
        }
        return lines.toString();
    }
}
