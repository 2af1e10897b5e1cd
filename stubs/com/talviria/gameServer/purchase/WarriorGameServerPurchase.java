// Stand-in for the game's server (purchase part), kept in memory: orders are created, paid once a
// store receipt for them is checked good (here or by the purchase server) and delivered once.
// Failure codes: 400 bad request, 402 not paid, 403 bad receipt, 404 unknown order, 409 delivered.
package com.talviria.gameServer.purchase;

import android.util.Log;

import com.talviria.paychannel.WarriorPayChannel;
import com.talviria.purchase.WarriorPurchaseSystem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WarriorGameServerPurchase {
    private static final String TAG = "WarriorGameServerPurchase";

    private static WarriorGameServerPurchase instance;

    private static class Order {
        String productId;
        double amount;
        boolean paid;
        boolean delivered;
    }

    private final Map<String, Order> orders = new HashMap<>();

    public static WarriorGameServerPurchase getInstance() {
        if (instance == null) {
            instance = new WarriorGameServerPurchase();
        }
        return instance;
    }

    /**
     * The receipt, when the store's signature matches its JSON; null otherwise.
     */
    public static JSONObject checkReceipt(String dataJson, String sign) throws JSONException {
        JSONObject receipt = new JSONObject(dataJson);
        return WarriorPayChannel.sign(dataJson).equals(sign) ? receipt : null;
    }

    /** Marks a game order paid, for the purchase server once it has checked a receipt. */
    public void setPaid(String serialId) {
        Order order = orders.get(serialId);
        if (order != null) {
            order.paid = true;
        }
    }

    public void createOrder(Map<String, Object> params, WarriorGameServerPurchaseCreateOrderCallback callback) {
        Order order = new Order();
        order.productId = String.valueOf(params.get("productId"));
        order.amount = Double.parseDouble(String.valueOf(params.get("amount")));
        String serialId = "G" + (orders.size() + 1);
        orders.put(serialId, order);
        Log.i(TAG, "createOrder " + serialId + " " + order.productId + " " + order.amount);
        callback.onSuccess(serialId, order.amount);
    }

    public void verifyOrder(Map<String, Object> params, WarriorGameServerPurchaseVerifyOrderCallback callback) {
        String serialId = String.valueOf(params.get("serialId"));
        try {
            JSONObject receipt = checkReceipt(String.valueOf(params.get("dataJson")), String.valueOf(params.get("sign")));
            if (receipt == null || !serialId.equals(receipt.optString("obfuscatedProfileId")) || !orders.containsKey(serialId)) {
                Log.i(TAG, "verifyOrder " + serialId + " refused");
                callback.onFailed("403");
                return;
            }
        } catch (JSONException e) {
            callback.onFailed("400");
            return;
        }
        setPaid(serialId);
        Log.i(TAG, "verifyOrder " + serialId + " paid");
        callback.onSuccess();
    }

    public void costOrder(Map<String, Object> params, WarriorGameServerPurchaseCostOrderCallback callback) {
        String serialId = String.valueOf(params.get("serialId"));
        Order order = orders.get(serialId);
        String code = order == null ? "404" : !order.paid ? "402" : order.delivered ? "409" : null;
        Log.i(TAG, "costOrder " + serialId + (code == null ? " delivered" : " failed " + code));
        if (code != null) {
            callback.onFailed(code);
            return;
        }
        order.delivered = true;
        callback.onSuccess();
    }

    public void replenishOrder(String json, WarriorGameServerPurchaseReplenishOrderCallback callback) {
        List<Map<String, String>> result = new ArrayList<>();
        try {
            JSONObject request = new JSONObject(json);
            boolean newPurchaseSys = request.optInt("isNewPurchaseSys") == 1;
            JSONArray orderList = request.getJSONArray("orderList");
            for (int i = 0; i < orderList.length(); i++) {
                JSONObject item = orderList.getJSONObject(i);
                JSONObject receipt = checkReceipt(item.getString("dataJson"), item.getString("sign"));
                if (receipt == null) {
                    continue;
                }
                String receiptOrder = receipt.optString("obfuscatedProfileId");
                String serialId = newPurchaseSys ? WarriorPurchaseSystem.getInstance().getGameOrderId(receiptOrder) : receiptOrder;
                Order order = orders.get(serialId);
                if (order == null || order.delivered) {
                    continue;
                }
                order.paid = true;
                Map<String, String> entry = new HashMap<>();
                entry.put("serialId", serialId);
                entry.put("productId", order.productId);
                entry.put("orderId", receipt.optString("orderId"));
                result.add(entry);
            }
        } catch (JSONException e) {
            callback.onFailed("400");
            return;
        }
        Log.i(TAG, "replenishOrder " + result);
        callback.onSuccess(result);
    }
}
