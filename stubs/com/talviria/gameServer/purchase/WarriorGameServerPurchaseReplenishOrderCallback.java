// Stand-in for the maker's game-server module: the orders to deliver ({serialId, productId, orderId}).
package com.talviria.gameServer.purchase;

import java.util.List;
import java.util.Map;

public interface WarriorGameServerPurchaseReplenishOrderCallback {
    void onSuccess(List<Map<String, String>> orderList);

    void onFailed(String code);
}
