/*
 * Reports a replenished order's result: success, or a failure code.
 */
package com.talviria.gameServer.purchase.bridge;

/**
 * 补单消耗回调
 */
public interface WarriorPayCostOrderCallback {

    void onSuccess();

    void onFailed(String code);
}
