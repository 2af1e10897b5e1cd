package com.talviria.gameServer.purchase.bridge;

/**
 * 内购支付回调
 */
public interface WarriorPayCallback {

    //用户确认没有支付，为取消支付状态回调
    void onCancel();

    //支付失败，通知游戏玩家本笔订单失败
    void onFailed(String code);

    //需要查询补单
    void onQueryOrder();

    //支付成功的话，通知游戏进行补充道具
    void onSuccess();
}
