// Stand-in for Google Play Billing's Purchase: the receipt JSON and its signature.
package com.android.billingclient.api;

import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;

    /**
     * Bad JSON is accepted here, unlike Play Billing, whose constructor throws JSONException.
     */
    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        try {
            return new JSONObject(originalJson).optString("orderId");
        } catch (Exception e) {
            return "";
        }
    }
}
