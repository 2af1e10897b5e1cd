// Stand-in for the purchase server, kept in memory: it issues its own order for each game order
// and checks store receipts as the game's server does, marking the game order paid there.
package com.talviria.purchase;

import android.util.Log;

import com.talviria.gameServer.purchase.WarriorGameServerPurchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WarriorPurchaseSystem {
    private static final String TAG = "WarriorPurchaseSystem";

    private static WarriorPurchaseSystem instance;

    /** Game order id by this server's order id. */
    private final Map<String, String> gameOrders = new HashMap<>();

    public static WarriorPurchaseSystem getInstance() {
        if (instance == null) {
            instance = new WarriorPurchaseSystem();
        }
        return instance;
    }

    public void init() {
        Log.i(TAG, "init");
    }

    /** The game order that this server's order stands for, or null. */
    public String getGameOrderId(String serialId) {
        return gameOrders.get(serialId);
    }

    public void createOrder(String userId, String gameOrderId, String productId, double amount, String currency,
                            String extra, WarriorPurchaseCommonCallback callback) {
        String serialId = "P" + (gameOrders.size() + 1);
        gameOrders.put(serialId, gameOrderId);
        Log.i(TAG, "createOrder " + serialId + " for " + gameOrderId + " user=" + userId + " " + productId + " " + amount + " " + currency);
        callback.onSuccess(serialId);
    }

    public void verifyOrder(String serialId, String dataJson, String signature, WarriorPurchaseCommonCallback callback) {
        JSONObject receipt;
        try {
            receipt = WarriorGameServerPurchase.checkReceipt(dataJson, signature);
        } catch (JSONException e) {
            callback.onThrow(e.getMessage());
            return;
        }
        if (receipt == null || !serialId.equals(receipt.optString("obfuscatedProfileId")) || !gameOrders.containsKey(serialId)) {
            Log.i(TAG, "verifyOrder " + serialId + " refused");
            callback.onFailed(403, "receipt refused");
            return;
        }
        WarriorGameServerPurchase.getInstance().setPaid(gameOrders.get(serialId));
        Log.i(TAG, "verifyOrder " + serialId + " paid");
        callback.onSuccess(serialId);
    }
}
