// Stand-in for the maker's game-server module: the new order and its USD price.
package com.talviria.gameServer.purchase;

public interface WarriorGameServerPurchaseCreateOrderCallback {
    void onSuccess(String serialId, double priceUsd);

    void onFailed(String code);
}
