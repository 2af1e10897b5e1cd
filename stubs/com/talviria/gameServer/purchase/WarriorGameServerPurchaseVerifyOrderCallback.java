// Stand-in for the maker's game-server module: the verify order answer.
package com.talviria.gameServer.purchase;

public interface WarriorGameServerPurchaseVerifyOrderCallback {
    void onSuccess();

    void onFailed(String code);
}
