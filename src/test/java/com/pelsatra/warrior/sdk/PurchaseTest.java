/*
 * Runs the pay flow end to end against a store set up per test: addProduct registers a price and
 * setPaid decides whether a pay goes through. Each test starts fresh through Host.start, registers
 * gem_small at 1.99 USD and logs in. It then checks the answers recorded by Answers together with
 * side effects read from logs: Adjust tokens, purchase states under WarriorAnalytics and the user
 * profile under WarriorThinkingAnalytics.
 */
package com.pelsatra.warrior.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelsatra.base.Answers;
import com.pelsatra.base.Host;
import com.talviria.common.WarriorGameInfo;
import com.talviria.dbHelper.WarriorSQLiteTools;
import com.talviria.paychannel.WarriorPayChannel;
import com.talviria.purchase.WarriorPurchaseCommonCallback;
import com.talviria.purchase.WarriorPurchaseSystem;
import com.talviria.purchase.bridge.WarriorPayBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** WarriorPayBridge, through WarriorUtil as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private WarriorUtil sdk;
    private WarriorPayChannel store;
    private final Answers answers = new Answers();

    @Before
    public void start() {
        Host.start();
        sdk = WarriorUtil.getInstance();
        store = WarriorPayChannel.getInstance();
        store.addProduct("gem_small", "1.99", "USD");
        // Login comes before any pay in every test; its answers are not checked.
        sdk.login(new Answers());
    }

    /**
     * Collects the state of each line logged as "<event> {json}", in log order; e.g. "purchase
     * {"state":2}" adds 2.
     */
    private static List<Integer> states(String event) throws Exception {
        List<Integer> states = new ArrayList<>();
        for (String message : Host.logs("WarriorAnalytics")) {
            if (message.startsWith(event + " ")) {
                states.add(new JSONObject(message.substring(event.length() + 1)).getInt("state"));
            }
        }
        return states;
    }

    /**
     * The space after the token pins the match to the whole token in the Adjust log line.
     */
    private static long adjust(String token) {
        return Host.count("Adjust", "token=YOUR_" + token + "_EVENT_TOKEN ");
    }

    @Test
    public void productListLeavesOutWhatTheStoreDoesNotList() {
        sdk.pullProductInfoList(new ArrayList<>(Arrays.asList("gem_small", "gem_huge")), answers);

        assertEquals(1, answers.list.size());
        Map<String, String> product = answers.list.get(0);
        assertEquals(Arrays.asList("gem_small", "1.99", "USD"),
                Arrays.asList(product.get("productId"), product.get("price"), product.get("currency")));
    }

    @Test
    public void paidPurchaseIsDeliveredAndReported() throws Exception {
        store.setPaid(true);
        sdk.pay("gem_small", 1.99, "USD", answers);

        assertEquals(Arrays.asList("success"), answers.all);
        // After a delivered purchase, no row should be left in the warrior_pay_bridge table.
        assertEquals(0, WarriorSQLiteTools.getInstance().queryData("warrior_sdk_db", "warrior_pay_bridge",
                null, null, null, null, null, null, null).size());
        for (String token : new String[]{"PURCHASE", "FULL_PRICE", "PACK", "GEM", "FIRST_PURCHASE"}) {
            assertEquals(token, 1, adjust(token));
        }
        assertEquals(0, adjust("AD_FREE"));
        assertEquals(1, Host.count("Adjust", "token=YOUR_FULL_PRICE_EVENT_TOKEN revenue=1.99 currency=USD"));
        // States 1 to 4, in order, for one purchase; the restore path below adds a 5 and then a
        // second 4.
        assertEquals(Arrays.asList(1, 2, 3, 4), states("purchase"));
        List<String> profile = Host.logs("WarriorThinkingAnalytics");
        JSONObject user = new JSONObject(profile.get(profile.size() - 1).substring("user ".length()));
        // Total pay is 70% of the price, 1.99 × 0.7F ≈ 1.393, computed with the same float factor
        // so the rounding matches.
        assertEquals(1.99 * 0.7F, user.getDouble("total_pay_amount"), 1e-9);
        assertTrue(user.getString("first_pay_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(1, Host.count("WarriorFirebaseAnalytics", "internal_app_purchase"));
        assertEquals(1, Host.count("WarriorFirebaseAnalytics", "Total_Ads_Revenue"));
        // value=1.99 should appear exactly once across all WarriorFirebaseAnalytics lines.
        assertEquals(1, Host.count("WarriorFirebaseAnalytics", "value=1.99"));
    }

    @Test
    public void unpaidIsCancelledAndNothingWorksBeforeInit() {
        sdk.pay("gem_small", 1.99, "USD", answers);
        // A bridge built directly never runs init, so each of its calls is expected to answer
        // failed 1001.
        WarriorPayBridge notStarted = new WarriorPayBridge();
        notStarted.pay("gem_small", 1.99, "USD", answers);
        notStarted.getUnconsumeOrderList(answers);
        notStarted.replenishOrder("G1", "gem_small", "", answers);
        notStarted.pullProductInfoList(new ArrayList<>(), answers);

        assertEquals(Arrays.asList("cancel", "failed 1001", "failed 1001", "failed 1001", "failed 1001"), answers.all);
    }

    @Test
    public void undeliveredPurchaseIsListedThenDeliveredOnce() throws Exception {
        store.setPaid(true);
        // Puts in a purchase system whose verifyOrder never answers, leaving the paid order
        // undelivered.
        Host.set(WarriorPurchaseSystem.class, new WarriorPurchaseSystem() {
            @Override
            public void verifyOrder(String serialId, String dataJson, String signature, WarriorPurchaseCommonCallback callback) {
                // The app dies while the order is verified: no answer comes back.
            }
        });
        sdk.pay("gem_small", 1.99, "USD", new Answers());

        sdk.getUnconsumeOrderList(answers);
        Map<String, String> order = answers.list.get(0);
        sdk.replenishOrder(order.get("serialId"), order.get("productId"), order.get("orderId"), answers);
        sdk.replenishOrder(order.get("serialId"), order.get("productId"), order.get("orderId"), answers);

        // The second replenish of the same order answers 409, so the order is delivered only once.
        assertEquals(Arrays.asList("list 1", "success", "failed 409"), answers.all);
        assertEquals("gem_small", order.get("productId"));
        assertTrue(order.get("orderId").startsWith("GPA."));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 4), states("restore_purchase"));
        // With paid turned off, the next pay ends in onCancel even after the order was restored.
        store.setPaid(false);
        sdk.pay("gem_small", 1.99, "USD", answers);
        assertEquals("cancel", answers.last());
    }

    @Test
    public void packGemAndAdFreeFollowThePrice() {
        store.setPaid(true);
        double[] prices = {2.00, 2.49, 9.99, 10.99};
        // Each price gets its own product id, e.g. p2.49, and between them the four purchases must
        // give one pack, three gem and one ad-free event.
        for (double price : prices) {
            store.addProduct("p" + price, String.valueOf(price), "USD");
            sdk.pay("p" + price, price, "USD", answers);
        }

        assertEquals(Arrays.asList("success", "success", "success", "success"), answers.all);
        assertEquals(1, adjust("PACK"));
        assertEquals(3, adjust("GEM"));
        assertEquals(1, adjust("AD_FREE"));
    }

    @Test
    public void firstPurchaseOnlyOnceAndWithin48Hours() {
        store.setPaid(true);
        // Role times are in seconds; 172800 s is 48 hours, and 60 more puts the first purchase one
        // minute outside the window.
        long now = System.currentTimeMillis() / 1000;
        WarriorGameInfo.getInstance().setCreateRoleTimeStamp(now - 172800 - 60);
        for (String product : new String[]{"late", "first", "second"}) {
            store.addProduct(product, "0.99", "USD");
            sdk.pay(product, 0.99, "USD", answers);
            if (product.equals("late")) {
                assertEquals(0, adjust("FIRST_PURCHASE"));
                // Moving the role time to now puts the next two purchases inside the window; only
                // the first of them may fire FIRST_PURCHASE.
                WarriorGameInfo.getInstance().setCreateRoleTimeStamp(now);
            }
        }

        assertEquals(1, adjust("FIRST_PURCHASE"));
        // The record reads "1" after the first reported purchase, and the second purchase adds no
        // event.
        assertEquals("1", WarriorGameInfo.getInstance().getFirstPurchaseRecord());
        // Epoch 0 in GMT+8:00 gives eight o'clock on the epoch day, which shows the zone is
        // applied.
        assertEquals("1970-01-01 08:00:00", com.talviria.common.WarriorUtil.GetDateFormat(0, "GMT+8:00"));
    }
}
