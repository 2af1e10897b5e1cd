// Stand-in for the maker's game-server module: the cost order answer.
package com.talviria.gameServer.purchase;

public interface WarriorGameServerPurchaseCostOrderCallback {
    void onSuccess();

    void onFailed(String code);
}
