package com.talviria.gameServer.purchase.bridge;

import java.util.List;
import java.util.Map;

/**
 * 未消耗订单列表回调: each order holds serialId, productId and orderId.
 */
public interface WarriorPayReplenishOrderCallback {

    void onSuccess(List<Map<String, String>> orderList);

    void onFailed(String code);
}
