// Stand-in for the maker's store billing module (Google Play billing); no store is reached. It
// answers unpaid: pay() cancels unless a test's own call to setPaid(true) has set it to pay. Then
// it makes a Purchase whose signature is a digest of its JSON and keeps it until consumed.
package com.talviria.paychannel;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WarriorPayChannel {
    private static final String TAG = "WarriorPayChannel";

    private static WarriorPayChannel instance;

    private final Map<String, Map<String, String>> products = new LinkedHashMap<>();

    /** Unconsumed purchases by product id. */
    private final Map<String, Purchase> unconsumed = new LinkedHashMap<>();

    private boolean paid = false;

    private boolean needQueryOrder = false;

    public static WarriorPayChannel getInstance() {
        if (instance == null) {
            instance = new WarriorPayChannel();
        }
        return instance;
    }

    /** The store's signature of a receipt: a SHA-256 digest of its JSON, in Base64. */
    public static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void init(Activity activity) {
        Log.i(TAG, "init");
    }

    /** Lists a product in the store. */
    public void addProduct(String productId, String price, String currency) {
        Map<String, String> product = new HashMap<>();
        product.put("productId", productId);
        product.put("price", price);
        product.put("currency", currency);
        products.put(productId, product);
    }

    /** Only a test's own call sets the store to pay. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isNeedQueryOrder() {
        return needQueryOrder;
    }

    public void pullProductInfoList(List<String> productIds, WarriorPayGetProductListCallback callback) {
        List<Map<String, String>> productList = new ArrayList<>();
        for (String productId : productIds) {
            if (products.containsKey(productId)) {
                productList.add(new HashMap<>(products.get(productId)));
            }
        }
        Log.i(TAG, "products " + productList);
        callback.onSuccess(productList);
    }

    public void pay(String productId, String serialId, String userId, WarriorPayPurchaseCallback callback) {
        Log.i(TAG, "pay " + productId + " order=" + serialId + " user=" + userId + " paid=" + paid);
        if (!paid) {
            callback.onCancel();
        } else if (!products.containsKey(productId)) {
            callback.onFailed("4");
        } else if (unconsumed.containsKey(productId)) {
            needQueryOrder = true;
            callback.onQueryOrder();
        } else {
            Map<String, Object> receipt = new LinkedHashMap<>();
            receipt.put("orderId", "GPA." + UUID.randomUUID());
            receipt.put("productId", productId);
            receipt.put("purchaseToken", UUID.randomUUID().toString());
            receipt.put("purchaseTime", System.currentTimeMillis());
            receipt.put("obfuscatedAccountId", userId);
            receipt.put("obfuscatedProfileId", serialId);
            String json = new JSONObject(receipt).toString();
            Purchase purchase = new Purchase(json, sign(json));
            unconsumed.put(productId, purchase);
            callback.onSuccess(purchase);
        }
    }

    public void queryPurchases(WarriorPayQueryCallback callback) {
        needQueryOrder = false;
        callback.onSuccess(new ArrayList<>(unconsumed.values()));
    }

    public void consumeAllOrder(List<Purchase> purchaseList) {
        for (Purchase purchase : purchaseList) {
            unconsumed.values().remove(purchase);
        }
        Log.i(TAG, "consumed " + purchaseList.size() + ", unconsumed " + unconsumed.size());
    }
}
