/*
 * Outcome of a pay call: success, coded failure, order query, or cancel.
 */
package com.talviria.purchase.bridge;

/**
 * WarriorPayBridge's purchase result.
 */
public interface WarriorPayBridgeCallback {

    void onSuccess();

    void onFailed(int code, String msg);

    void onQueryOrder();

    void onCancel();
}
