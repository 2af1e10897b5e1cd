/*
 * Robolectric tests for WarriorPay, the purchase flow the game calls directly, run against the pay
 * channel, game server and SQLite classes. start() brings up the host activity and registers
 * gem_small at 1.99 USD with the pay channel, then calls setPaid(true). Tests swap in game server
 * objects through Host.set that hold answers back or drop them. Results are read from Answers
 * lines, Host log counts and rows of the warrior_game_purchase table.
 */
package com.talviria.gameServer.purchase.bridge;

import static org.junit.Assert.assertEquals;

import com.pelsatra.base.Answers;
import com.pelsatra.base.Host;
import com.pelsatra.base.MainActivity;
import com.pelsatra.warrior.sdk.WarriorUtil;
import com.talviria.dbHelper.WarriorSQLiteTools;
import com.talviria.gameServer.purchase.WarriorGameServerPurchase;
import com.talviria.gameServer.purchase.WarriorGameServerPurchaseReplenishOrderCallback;
import com.talviria.gameServer.purchase.WarriorGameServerPurchaseVerifyOrderCallback;
import com.talviria.paychannel.WarriorPayChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The older purchase flow, which the game calls directly. */
@RunWith(RobolectricTestRunner.class)
public class WarriorPayTest {
    private MainActivity activity;
    private WarriorPayChannel store;
    private final Answers answers = new Answers();

    @Before
    public void start() {
        activity = Host.start().get();
        store = WarriorPayChannel.getInstance();
        store.addProduct("gem_small", "1.99", "USD");
        store.setPaid(true);
    }

    private static Map<String, String> order(String serialId, String productId, String orderId) {
        Map<String, String> order = new HashMap<>();
        order.put("serialId", serialId);
        order.put("productId", productId);
        order.put("orderId", orderId);
        return order;
    }

    @Test
    public void paysAndIsRefusedWhileAPurchaseIsUnconsumed() {
        WarriorPay pay = WarriorPay.getInstance();
        // A pay before init fails with 1001.
        pay.pay("gem_small", 1.99, "USD", answers);
        pay.init(activity);
        // Only gem_small was registered, so one of the two ids is listed.
        pay.pullProductInfoList(Arrays.asList("gem_small", "gem_huge"), answers);
        // The first pay after init succeeds, and the next two get "query order" while that
        // purchase is unconsumed.
        pay.pay("gem_small", 1.99, "USD", answers);
        pay.pay("gem_small", 1.99, "USD", answers);
        pay.pay("gem_small", 1.99, "USD", answers);
        // The list call returns 0 entries, and the pay after it is expected to succeed again.
        pay.getUnconsumeOrderList(answers);
        pay.pay("gem_small", 1.99, "USD", answers);

        assertEquals(Arrays.asList("failed 1001", "list 1", "success", "query order", "query order", "list 0",
                "success"), answers.all);
        // createOrder is expected three times across these calls, and the pack event token twice,
        // once per successful pay.
        assertEquals(3, Host.count("WarriorGameServerPurchase", "createOrder"));
        assertEquals(2, Host.count("Adjust", "token=YOUR_PACK_EVENT_TOKEN"));
    }

    @Test
    public void rowOfAnUnfinishedDeliveryIsReadBackListedAndReplenished() {
        WarriorPay.getInstance().init(activity);
        // verifyOrder never answers, so the paid order stays unverified and undelivered.
        Host.set(WarriorGameServerPurchase.class, new WarriorGameServerPurchase() {
            @Override
            public void verifyOrder(Map<String, Object> params, WarriorGameServerPurchaseVerifyOrderCallback callback) {
                // The app dies while the order is verified: no answer comes back.
            }
        });
        // The stub server names orders "G" plus the order count after adding, so this first order
        // is G1; a throwaway Answers keeps its result out of the checked list.
        WarriorPay.getInstance().pay("gem_small", 1.99, "USD", new Answers());
        // Dropping the WarriorPay instance makes getInstance() below give a new one, so the listed
        // G1 has to come from what was stored.
        Host.set(WarriorPay.class, null);

        WarriorPay pay = WarriorPay.getInstance();
        pay.init(activity);
        pay.getUnconsumeOrderList(answers);
        List<Map<String, String>> listed = answers.list;
        // Replenishing G1 succeeds once; the repeat is refused with 409, the game server stub's
        // code for an order already delivered.
        pay.replenishOrder("G1", "gem_small", "", answers);
        pay.replenishOrder("G1", "gem_small", "", answers);

        assertEquals(order("G1", "gem_small", ""), listed.get(0));
        assertEquals(2, listed.size());
        assertEquals(Arrays.asList("list 2", "success", "failed 409"), answers.all);
        // No row is left in warrior_game_purchase after the replenish.
        assertEquals(0, WarriorSQLiteTools.getInstance().queryData("warrior_sdk_db", "warrior_game_purchase",
                null, null, null, null, null, null, null).size());
    }

    /** Both purchase flows: two list calls whose server answers come late. */
    @Test
    public void eachListCallIsAnsweredToItsOwnCaller() {
        // Holds each replenishOrder callback instead of answering, so the answers can come late
        // and in a chosen order.
        List<WarriorGameServerPurchaseReplenishOrderCallback> held = new ArrayList<>();
        Host.set(WarriorGameServerPurchase.class, new WarriorGameServerPurchase() {
            @Override
            public void replenishOrder(String json, WarriorGameServerPurchaseReplenishOrderCallback callback) {
                held.add(callback);
            }
        });
        WarriorPay pay = WarriorPay.getInstance();
        pay.init(activity);
        Answers second = new Answers();
        pay.getUnconsumeOrderList(answers);
        pay.getUnconsumeOrderList(second);
        WarriorUtil.getInstance().getUnconsumeOrderList(answers);
        WarriorUtil.getInstance().getUnconsumeOrderList(second);
        // Callbacks are held in call order: answers, second, answers, second. Even indexes get
        // success with an empty list and odd ones get failure 500, so each caller must receive
        // only its own answers: "list 0" twice for answers and "failed 500" twice for second.
        for (int i = 0; i < held.size(); i += 2) {
            held.get(i).onSuccess(new ArrayList<>());
            held.get(i + 1).onFailed("500");
        }

        assertEquals(Arrays.asList("list 0", "list 0"), answers.all);
        assertEquals(Arrays.asList("failed 500", "failed 500"), second.all);
    }

    @Test
    public void replaceKeepsOneRowPerId() {
        WarriorPay.getInstance().init(activity);
        WarriorSQLiteTools db = WarriorSQLiteTools.getInstance();
        // The row is keyed by id G7 in place of orderId.
        Map<String, String> row = order("G7", "gem_small", "");
        row.remove("orderId");
        row.put("id", "G7");
        db.replaceData("warrior_sdk_db", "warrior_game_purchase", row);
        row.put("productId", "gem_huge");
        // A replace with the same id must overwrite the row, so the query by id returns one row
        // equal to the changed map.
        db.replaceData("warrior_sdk_db", "warrior_game_purchase", row);

        assertEquals(Arrays.asList(row), db.queryData("warrior_sdk_db", "warrior_game_purchase",
                null, "id=?", new String[]{"G7"}, null, null, null, null));
    }
}
