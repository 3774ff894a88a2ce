/*
 * Runs the game's pay path end to end under Robolectric. A Lua pay call carries a JSON order with
 * the goods id and the amount in cents (600 means 6.00), and opens the order screen. That screen
 * gets an order id from the test server, then starts the Google Pay screen, which drives the
 * billing client against PlayStoreStandIn. Each test first sets what the store holds: products,
 * owned purchases and whether the next flow is paid. It then polls the async outcome, which covers
 * the server's paid flag, the store's owned count and the local PelriTecGoogleBean rows kept while
 * a purchase awaits its report. Lua gets code 0 for success and 1 for failure or cancel.
 */
package com.ixmevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.SkuDetailsParams;
import com.pelritec.sdk.model.PelriTecGoogleBean;
import com.pelritec.sdk.utils.PelriTecDaoManager;
import com.pelritec.sdk.view.activity.PelriTecGooglePayActivity;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PayTest extends GameTestBase {
    @Test
    public void paidPurchaseIsReportedConsumedAndLuaGetsSuccessAfterTheBindOffer() throws Exception {
        loginAsGuest();
        PlayStoreStandIn.addProduct("gold");
        // payNextFlow pays only the next billing flow, so it must come before pay(); without it
        // the flow ends USER_CANCELED.
        PlayStoreStandIn.payNextFlow();
        PelriTecGooglePayActivity pay = pay("gold", 3);
        String orderId = PelriTecPayActivity.mLastLyOrderId;
        // Reporting, consuming and deleting the row all finish asynchronously after the flow, so
        // the test polls for the three together.
        waitFor(() -> server.isOrderPaid(orderId) && PlayStoreStandIn.ownedCount() == 0 && rows().isEmpty());
        // The Adjust stub logs each tracked event, so the 600 cents sent to pay() show up here as
        // revenue 6.0 USD under the payment token.
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream()
                .anyMatch(log -> log.msg.equals("trackEvent token=payment revenue=6.0 USD")));
        assertTrue(luaAnswers(3).isEmpty()); // the bind offer waits for the player
        // Cancelling the bind offer is what releases the success answer and closes the pay screen.
        tap(ShadowDialog.getLatestDialog(), "dialog_pay_bind_cancel");
        assertEquals(0, lua(3).getInt("code"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void bindOfferShowsOnceADayAndBindOpensTheBindScreen() throws Exception {
        loginAsGuest();
        PlayStoreStandIn.addProduct("gold");
        PlayStoreStandIn.payNextFlow();
        PelriTecGooglePayActivity pay = pay("gold", 3);
        // Choosing bind also answers 0, and then opens the main screen with its bind view shown.
        tap(ShadowDialog.getLatestDialog(), "dialog_pay_bind");
        assertEquals(0, lua(3).getInt("code"));
        assertTrue(view(next(pay, PelriTecMainActivity.class), "bind_fblogin").isShown());
        // The first gold must be consumed before the next flow, since a flow for an owned SKU ends
        // ITEM_ALREADY_OWNED.
        waitFor(() -> PlayStoreStandIn.ownedCount() == 0);
        PlayStoreStandIn.payNextFlow();
        // Nothing is tapped before lua(4) is read, so its answer must come without the offer
        // dialog.
        pay("gold", 4);
        assertEquals(0, lua(4).getInt("code")); // no offer the second time today
    }

    @Test
    public void unpaidFlowAnswersFailureAndLeavesNoRow() throws Exception {
        loginAsGuest();
        PlayStoreStandIn.addProduct("gold");
        // No payNextFlow here, so the store ends the flow USER_CANCELED and no purchase exists to
        // store.
        pay("gold", 3);
        assertEquals(1, lua(3).getInt("code"));
        assertTrue(rows().isEmpty());
    }

    @Test
    public void closeButtonAnswersCancel() throws Exception {
        loginAsGuest();
        PlayStoreStandIn.addProduct("gold");
        PelriTecPayActivity order = order("gold", 3);
        // The intent order() started is run by hand and only created, not resumed.
        PelriTecGooglePayActivity pay = Robolectric.buildActivity(PelriTecGooglePayActivity.class,
                shadowOf(order).getNextStartedActivity()).create().get();
        assertTrue(luaAnswers(3).isEmpty()); // billing has not answered yet
        view(pay, "cx_button_googlepay_close").performClick();
        // Cancel answers code 1, the same code as a failure.
        assertEquals(1, luaAnswers(3).get(0).getInt("code"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void ownedPurchaseWithoutRowIsStoredReportedAndConsumed() throws Exception {
        loginAsGuest();
        // Gold is owned in the store with no local row, so this flow ends ITEM_ALREADY_OWNED and
        // Lua gets 1.
        ownInStore("gold");
        pay("gold", 3);
        assertEquals(1, lua(3).getInt("code"));
        // The owned gold is then reported under this pay's order id and consumed.
        String orderId = PelriTecPayActivity.mLastLyOrderId;
        waitFor(() -> server.isOrderPaid(orderId) && PlayStoreStandIn.ownedCount() == 0 && rows().isEmpty());
    }

    @Test
    public void ownedPurchaseIsMatchedToItsRowReportedAgainAndConsumed() throws Exception {
        // Leaves gold owned in the store, its row stored and the old server stopped.
        payUnreported();
        server = startServer(); // back, without the old session and order
        GameSDKProxy.login("", 4);
        next(game, PelriTecMainActivity.class);
        assertEquals(0, lua(4).getInt("code"));
        // Gold is still owned, so this flow fails with 1 while the stored row is reported and
        // consumed.
        pay("gold", 5);
        assertEquals(1, lua(5).getInt("code"));
        // a second row (new order) would be accepted and deleted, leaving the old one
        waitFor(() -> PlayStoreStandIn.ownedCount() == 0 && rows().isEmpty());
    }

    @Test
    public void reportRefusedOver1000ShowsTheOrderAndStillConsumes() throws Exception {
        loginAsGuest();
        // The gem is bought first, so the store's history lists it before gold.
        ownInStore("gem", "gold");
        pay("gold", 3); // the history's first purchase (gem) goes out with gold's order
        assertEquals(1, lua(3).getInt("code"));
        String orderId = PelriTecPayActivity.mLastLyOrderId;
        waitFor(() -> PlayStoreStandIn.ownedCount() == 1 && rows().isEmpty());
        // The refusal shows a dialog naming this pay's order id, and the server never marks that
        // order paid.
        assertEquals(String.format(string("cx_pay_gg_report_message_order"), orderId),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(server.isOrderPaid(orderId));
    }

    @Test
    public void unreachableServerKeepsTheRowAndRetryReportsAgain() throws Exception {
        AlertDialog retry = payUnreported();
        PelriTecGoogleBean row = rows().get(0);
        // The row keeps the report's order as JSON: the order id, the goods id, the amount in
        // cents (600) and the game. It also keeps the store's SKU, signature, purchase data and
        // token.
        JSONObject pelritec = new JSONObject(row.getPelritec());
        assertEquals(PelriTecPayActivity.mLastLyOrderId, pelritec.getString("orderid"));
        assertEquals("gold", pelritec.getString("goodsId"));
        assertEquals(600, pelritec.getInt("amount"));
        assertEquals("YOUR_PRODUCT_ID", pelritec.getString("game"));
        assertEquals("gold", row.getGSku());
        assertFalse(row.getDataSignature().isEmpty());
        // The row's token must match the one inside the purchase JSON it stored.
        assertEquals(row.getPurchaseToken(), new JSONObject(row.getPurchaseData()).getString("purchaseToken"));
        // The server is still stopped, so the retry fails again: a new dialog appears, the row
        // stays and the purchase stays owned.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != retry);
        assertEquals(1, rows().size());
        assertEquals(1, PlayStoreStandIn.ownedCount());
    }

    @Test
    public void failedBillingConnectionOrRefusedOrderAnswersFailure() throws Exception {
        loginAsGuest();
        PlayStoreStandIn.addProduct("gold");
        PlayStoreStandIn.payNextFlow();
        // A failed connection answers 1 even though the next flow would be paid.
        PlayStoreStandIn.failConnection(true);
        pay("gold", 3);
        assertEquals(1, lua(3).getInt("code"));
        PelriTecPayActivity order = order("", 4); // no goods id: the server refuses
        assertEquals(1, lua(4).getInt("code"));
        // A refused order never starts the Google Pay screen.
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void badParamsAnswerFailureAtOnceWithoutAScreen() throws Exception {
        loginAsGuest();
        // The first call lacks productId and the second has a non-number amount; both answer 1 at
        // once.
        GameSDKProxy.pay("{\"productName\":\"Gold\",\"amount\":600,\"extInfo\":\"x\"}", 3);
        GameSDKProxy.pay("{\"productName\":\"Gold\",\"productId\":\"gold\",\"amount\":\"six\",\"extInfo\":\"x\"}", 4);
        assertEquals(1, luaAnswers(3).get(0).getInt("code"));
        assertEquals(1, luaAnswers(4).get(0).getInt("code"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** Lua pays 6.00 for productId; returns the order screen once it has finished. */
    private PelriTecPayActivity order(String productId, int id) {
        // Amount 600 is in cents; the paid test sees it as revenue 6.0 USD.
        GameSDKProxy.pay("{\"productName\":\"Gold\",\"productId\":\"" + productId + "\",\"amount\":600,\"extInfo\":\"x\"}", id);
        PelriTecPayActivity order = next(game, PelriTecPayActivity.class);
        // The order screen finishes whether or not it starts the pay screen, so waiting for that
        // covers both outcomes.
        waitFor(order::isFinishing);
        return order;
    }

    private PelriTecGooglePayActivity pay(String productId, int id) {
        return next(order(productId, id), PelriTecGooglePayActivity.class);
    }

    /** Purchases owned in the store from flows outside this install (no row here). */
    private void ownInStore(String... skus) {
        for (String sku : skus) {
            PlayStoreStandIn.addProduct(sku);
            PlayStoreStandIn.payNextFlow();
            // A separate client whose listener ignores updates, so the purchase ends up owned with
            // no local row.
            BillingClient store = BillingClient.newBuilder(game).setListener((r, p) -> { }).build();
            store.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku)).build(),
                    (r, list) -> store.launchBillingFlow(game, BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build()));
            // Runs the posted lookup and flow before the next SKU. Otherwise both flows would run
            // later, the first would use up payNext, and the second would end unpaid.
            idle();
        }
    }

    /** A paid gold purchase (bind offer already seen today) whose report finds the server stopped: the retry dialog. */
    private AlertDialog payUnreported() throws Exception {
        loginAsGuest();
        // Today's date is stored as yyyy-MM-dd with Locale.US, so lua(3) below gets 0 without
        // tapping the offer dialog.
        game.getSharedPreferences("LastPayLoginTime", 0).edit()
                .putString("LoginTime", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())).commit();
        PlayStoreStandIn.addProduct("gold");
        PlayStoreStandIn.payNextFlow();
        PelriTecPayActivity order = order("gold", 3);
        // The server is stopped after the order exists but before the pay screen runs, so only the
        // purchase report meets a dead server.
        server.stop();
        next(order, PelriTecGooglePayActivity.class);
        assertEquals(0, lua(3).getInt("code"));
        // Waits until the latest alert carries the report message, whose positive button the
        // callers use as retry.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && string("cx_pay_gg_report_message")
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void tap(Dialog dialog, String id) {
        // performClick returns false when no listener ran, so the assertion names the missing id;
        // idle() then runs the posted work.
        assertTrue(id, view(dialog.getWindow().getDecorView(), id).performClick());
        idle();
    }

    private List<PelriTecGoogleBean> rows() {
        PelriTecDaoManager dao = PelriTecDaoManager.getInstance(game);
        List<PelriTecGoogleBean> rows = dao.getDaoSession().loadAll(PelriTecGoogleBean.class);
        // Closed after every read, since waitFor calls rows() again and again.
        dao.closeConnection();
        return rows;
    }
}
