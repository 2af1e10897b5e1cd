/*
 * Runs the game's in-app purchase flow on top of the pay channel and the game server, and keeps a
 * local SQLite table of orders that were sent for server verification but not yet consumed. pay
 * creates a server order, launches the channel payment through pullUpPayment, verifies the
 * purchase with up to five attempts in verifyOrder, then consumes it in verifyOrderFinish and
 * answers the game's WarriorPayCallback. The current product id, USD amount, serial id, purchase
 * and callback are shared fields written at each step and reset by clearTempData after a terminal
 * outcome. getUnconsumeOrderList sends the channel's pending purchases to the server's replenish
 * endpoint and merges the reply with locally cached orders; the game then consumes each one with
 * replenishOrder. init must run first, because every public entry checks m_isInited, and table
 * creation fills the column names that all database calls use.
 */
package com.talviria.gameServer.purchase.bridge;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.Purchase;
import com.talviria.adjust.WarriorAdjust;
import com.talviria.common.WarriorGameInfo;
import com.talviria.common.WarriorUtil;
import com.talviria.core.WarriorGame;
import com.talviria.dbHelper.WarriorSQLiteTools;
import com.talviria.firebaseAnalytics.WarriorFirebaseAnalytics;
import com.talviria.gameServer.login.WarriorGameServerLogin;
import com.talviria.gameServer.purchase.WarriorGameServerPurchase;
import com.talviria.gameServer.purchase.WarriorGameServerPurchaseCostOrderCallback;
import com.talviria.gameServer.purchase.WarriorGameServerPurchaseCreateOrderCallback;
import com.talviria.gameServer.purchase.WarriorGameServerPurchaseReplenishOrderCallback;
import com.talviria.gameServer.purchase.WarriorGameServerPurchaseVerifyOrderCallback;
import com.talviria.paychannel.WarriorPayChannel;
import com.talviria.paychannel.WarriorPayGetProductListCallback;
import com.talviria.paychannel.WarriorPayPurchaseCallback;
import com.talviria.paychannel.WarriorPayQueryCallback;
import com.talviria.warriorAnalytics.WarriorAnalytics;
import com.talviria.warriorAnalytics.WarriorThinkingAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;

/**
 * 游戏内购相关业务
 * 1、游戏内购支付
 * 2、内购未消耗订单查询和主动补发
 */
public class WarriorPay {
    private static final String TAG = "WarriorPay";

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static WarriorPay m_Inst;

    public static WarriorPay getInstance() {
        if ( m_Inst == null ) {
            m_Inst = new WarriorPay();
        }

        return m_Inst;
    }

    //游戏内购消耗重试机制用到的变量 start
    private int m_TotalVerifyNum = 0;                    //向游戏业务服验证订单的总次数
    //游戏内购消耗重试机制用到的变量 end

    private Purchase m_CurrentPurchase = null;                //发起消耗Api的Purchase 对象
    /**
     * Set by pay and read by pullUpPayment, verifyOrder and the analytics events; clearTempData
     * sets it to null rather than back to "".
     */
    private String m_CurrentProductId = "";                   //当前发起支付的商品Id
    /**
     * Stays 0 until createOrder succeeds, then holds the server's USD price; every revenue figure
     * below is derived from it.
     */
    private double m_CurrentProductAmount = 0.0;              //当前发起支付的商品价格  用usd记录的 amount
    /**
     * Serial id returned by createOrder; it is the key for the local cache row and for the
     * server's costOrder call.
     */
    private String m_CurrentSerialId = "";                    //支付正在进行的 订单号

    //优惠金额折扣系数
    private float m_RevenueCoefficient = 0.7f;

    //=============== 业务 callback ===================
    private WarriorPayCallback m_WarriorPayCallback;
    /**
     * Holds a value only while a getUnconsumeOrderList query is in flight, and is set back to null
     * on each success or failure path.
     */
    private WarriorPayReplenishOrderCallback m_WarriorPayReplenishOrderCallback;

    private Activity m_Activity = null;

    //*****************本地db语句**************************
    //缓存购买成功但还没有消耗成功的订单信息
    private String[] m_DbPurchaseFields = null;
    /**
     * Table in the "warrior_sdk_db" database that holds serial id and product id pairs awaiting
     * consumption.
     */
    private String m_PurchaseDataTable = "warrior_game_purchase";
    /**
     * In-memory mirror of the table, mapping serial id to product id: filled at launch, added to
     * before each verify request, and removed from after a successful consume.
     */
    private Map<String, String> m_PurchaseOrderMap = new HashMap<>();

    private boolean m_isInited = false;

    /**
     * A second call only logs in debug mode and returns, so the channel and the table are set up
     * once per process.
     */
    public void init(Activity act) {

        if ( m_isInited ) {
            if ( WarriorGame.getInstance().getDebugMode() ) {
                Log.d(TAG, "init: 重复初始化");
            }
            return;
        }
        m_isInited = true;


        m_Activity = act;

        WarriorPayChannel.getInstance().init(act);

        // createPurchaseDataTable fills m_DbPurchaseFields, which the read below and every add or
        // delete index into, so it has to run before them.
        createPurchaseDataTable();
        launchAndReadDataTable();

    }

    //========================游戏内购相关=================================
    /**
     * 拉起商品列表
     *
     * @param productIdList 商品id列表
     */
    public void pullProductInfoList(List<String> productIdList, final WarriorPayGetProductListCallback callback) {

        // Before init, each public entry reports code "1001" through its callback and does nothing
        // else.
        if ( !m_isInited ) {
            callback.onFailed("1001");
            return;
        }

        WarriorPayChannel.getInstance().pullProductInfoList(productIdList, callback);
    }

    /**
     * 购买商品
     *
     * @param productId           商品id
     * @param price               商品价格
     * @param priceCurrencyCode   商品价格的币种
     * @param warriorPayCallback 支付回调
     */
    public void pay(String productId, double price, final String priceCurrencyCode, final WarriorPayCallback warriorPayCallback) {
        if ( !m_isInited ) {
            warriorPayCallback.onFailed("1001");
            return;
        }


        // When the channel reports that a query is needed, the game gets onQueryOrder and no
        // server order is created.
        if ( WarriorPayChannel.getInstance().isNeedQueryOrder() ) {
            warriorPayCallback.onQueryOrder();
            return;
        }


        // Per-payment state is reset here, so the state-1 analytics event below reports price 0.0
        // (0 × 0.7) and has no channel_order_id.
        m_CurrentProductId = productId;
        m_CurrentProductAmount = 0;
        m_WarriorPayCallback = warriorPayCallback;
        m_CurrentPurchase = null;
        // 支付请求
        event2WarriorAnalytics(1);


        Map<String, Object> verifyParams = new HashMap<>();
        verifyParams.put("productId", productId);
        verifyParams.put("amount", price);
        verifyParams.put("type", "1");
        verifyParams.put("currency", priceCurrencyCode);

        // Each payment begins with a server order; success supplies the serial id and USD price
        // that the channel payment and all later steps use.
        WarriorGameServerPurchase.getInstance().createOrder(verifyParams, new WarriorGameServerPurchaseCreateOrderCallback() {
            @Override
            public void onSuccess(String serialId, double priceUsd) {
                // The server's USD price replaces the local price for all revenue events. The
                // price and currency sent here only go to createOrder.
                m_CurrentSerialId = serialId;
                m_CurrentProductAmount = priceUsd;

                pullUpPayment();
            }

            @Override
            public void onFailed(String errcode) {
                // A failed order creation ends this payment before the channel is ever called.
                m_WarriorPayCallback.onFailed(errcode);

                clearTempData();
            }
        });
    }

    /**
     * 获取非消耗订单列表
     *
     * @param warriorPayReplenishOrderCallback
     */
    public void getUnconsumeOrderList(final WarriorPayReplenishOrderCallback warriorPayReplenishOrderCallback) {
        if ( !m_isInited ) {
            warriorPayReplenishOrderCallback.onFailed("1001");
            return;
        }
        // restore_purchase states mark progress: 1 query started, 2 channel query returned, 3
        // server replenish returned, 4 consume requested, 5 consume succeeded.
        eventRestoreOrder(1, "", "", "");

        // Only the latest replenish callback is held, and it is cleared after success or failure;
        // each query still answers the callback that its own call was given.
        m_WarriorPayReplenishOrderCallback = warriorPayReplenishOrderCallback;
        WarriorPayChannel.getInstance().queryPurchases(new WarriorPayQueryCallback() {
            @Override
            public void onSuccess(final List<Purchase> purchaseList) {
                eventRestoreOrder(2, "", "", "");

                // Builds a body such as
                // {"channel":"google","orderList":[{"dataJson":…,"sign":…}]}; an empty channel
                // list is still sent, with an empty orderList.
                List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
                for ( int i=0;i<purchaseList.size();i++ ) {
                    Purchase purchase = purchaseList.get(i);
                    Map<String, String> purchaseJson = new HashMap<>();
                    purchaseJson.put("dataJson", purchase.getOriginalJson());
                    purchaseJson.put("sign", purchase.getSignature());
                    orderList.add(purchaseJson);
                }

                Map<String, Object> orderMap = new HashMap<>();
                orderMap.put("channel", "google");
                orderMap.put("orderList", orderList);
                String postData = JSONObject.toJSONString(orderMap);

                //请求游戏业务的补单接口
                WarriorGameServerPurchase.getInstance().replenishOrder(postData, new WarriorGameServerPurchaseReplenishOrderCallback() {
                    @Override
                    public void onSuccess(List<Map<String, String>> orderList) {
                        eventRestoreOrder(3, "", "", "");
                        //本地还没有消耗成功的订单信息
                        List<Map<String, String>> list = getNotCostProductData();
                        for ( Map<String, String> map : orderList ) {
                            list.add(map);
                        }

                        //消耗谷歌api
                        WarriorPayChannel.getInstance().consumeAllOrder(purchaseList);

                        warriorPayReplenishOrderCallback.onSuccess(list);
                        m_WarriorPayReplenishOrderCallback = null;
                    }

                    @Override
                    public void onFailed(String errcode) {
                        // On failure the channel purchases are not consumed and the local cache is
                        // left unchanged, so a later query can send them again.
                        warriorPayReplenishOrderCallback.onFailed(errcode);
                        m_WarriorPayReplenishOrderCallback = null;
                    }
                });

            }

            @Override
            public void onFailed(String errCode) {
                //查询订单信息失败
                warriorPayReplenishOrderCallback.onFailed(errCode);
                m_WarriorPayReplenishOrderCallback = null;
            }
        });
    }

    /**
     * 消耗补单的订单
     *
     * @param serialId         订单号
     * @param productId        商品id
     * @param channelOrderId   渠道订单号
     * @param warriorPayCostOrderCallback 消耗回调
     */
    public void replenishOrder(String serialId, String productId, String channelOrderId, final WarriorPayCostOrderCallback warriorPayCostOrderCallback) {
        // Used for each order returned by getUnconsumeOrderList; its parameters are captured by
        // the callback below, which relies on them being effectively final.
        if ( !m_isInited ) {
            warriorPayCostOrderCallback.onFailed("1001");
            return;
        }
        eventRestoreOrder(4, serialId, channelOrderId, productId);
        //消耗订单
        Map<String, Object> verifyParams = new HashMap<>();
        verifyParams.put("serialId", serialId);
        // Only the server's success deletes the cached row, so a failed consume leaves the order
        // to come back in the next getUnconsumeOrderList list.
        WarriorGameServerPurchase.getInstance().costOrder(verifyParams, new WarriorGameServerPurchaseCostOrderCallback() {
            @Override
            public void onSuccess() {
                eventRestoreOrder(5, serialId, channelOrderId, productId);
                //删除本地缓存的订单数据
                deletePurchaseOrderData(serialId);
                //回调成功
                warriorPayCostOrderCallback.onSuccess();
            }

            @Override
            public void onFailed(String errcode) {
                warriorPayCostOrderCallback.onFailed(errcode);
            }
        });
    }

    /**
     * 支付流程
     */
    private void pullUpPayment() {
        // Only reached after createOrder succeeds; passes the product id, the server serial id and
        // the logged-in user id to the channel.
        WarriorPayChannel.getInstance().pay(m_CurrentProductId, m_CurrentSerialId, WarriorGameServerLogin.getInstance().getUserId(), new WarriorPayPurchaseCallback() {
            @Override
            public void onSuccess(Purchase purchase) {
                // Stored so that verify retries and the channel_order_id in analytics can use it;
                // the attempt counter restarts for this purchase.
                m_CurrentPurchase = purchase;
                m_TotalVerifyNum = 0;

                // All revenue events fire here, after channel payment but before server
                // verification, and each reads m_CurrentProductAmount.
                event2WarriorAnalytics(2);
                event2Adjust();
                eventFirstPurchase();
                event2TAUserProperty();
                event2FirebaseTotalAds();
                event2Firebase();

                //这里进行游戏支付校验订单
                verifyOrder(m_CurrentPurchase);
            }

            @Override
            public void onFailed(String errCode) {
                //支付失败的话，直接进行客户端失败回调
                if ( m_WarriorPayCallback != null ) {
                    m_WarriorPayCallback.onFailed(errCode);
                    clearTempData();
                }
            }

            @Override
            public void onQueryOrder() {

                if ( m_WarriorPayCallback != null ) {

                    m_WarriorPayCallback.onQueryOrder();
                    clearTempData();
                }
            }

            @Override
            public void onCancel() {

                //取消支付的话，直接进行客户端取消回调
                if ( m_WarriorPayCallback != null ) {
                    m_WarriorPayCallback.onCancel();
                    clearTempData();
                }
            }
        });
    }


    /**
     * 向游戏业务服务器验证订单
     *
     * @param purchase
     */
    private void verifyOrder(final Purchase purchase) {
        // Counts attempts across recursive retries; it is reset to 0 when the channel succeeds and
        // when verification gives up.
        m_TotalVerifyNum++;

        Map<String, Object> verifyParams = new HashMap<>();
        verifyParams.put("dataJson", purchase.getOriginalJson());
        verifyParams.put("sign", purchase.getSignature());
        verifyParams.put("serialId", m_CurrentSerialId);

        //先在本地存储订单号和productId
        addPurchaseOrderData(m_CurrentSerialId, m_CurrentProductId);
        // The cache row is written before every request, so if the process ends mid-verify the
        // serial id is read back by launchAndReadDataTable at the next start.
        WarriorGameServerPurchase.getInstance().verifyOrder(verifyParams, new WarriorGameServerPurchaseVerifyOrderCallback() {
            @Override
            public void onSuccess() {

                verifyOrderFinish();
            }

            @Override
            public void onFailed(String errCode) {

                // Trace: the first call makes the count 1; failures at counts 1 to 4 retry at
                // once, and the failure at count 5 reports errCode, so at most five requests are
                // made.
                if ( m_TotalVerifyNum >= 5 ) {
                    //达到游戏的最大验证尝试次数时，回调失败即可
                    m_TotalVerifyNum = 0;
                    // Giving up leaves the cache row in place, so the order later appears in
                    // getNotCostProductData.
                    m_WarriorPayCallback.onFailed(errCode);
                    clearTempData();
                } else {
                    //重试验证
                    if ( m_CurrentPurchase != null ) {
                        verifyOrder(m_CurrentPurchase);
                    } else {
                        //异常情况， 直接回调失败
                        m_WarriorPayCallback.onFailed(errCode);
                        clearTempData();
                    }
                }
            }
        });
    }

    /**
     * 验证订单结束后消耗订单
     */
    private void verifyOrderFinish() {

        // Analytics state 3 marks a verified order; state 4 below marks a consumed one.
        event2WarriorAnalytics(3);

        //向游戏业务服消耗订单
        Map<String, Object> verifyParams = new HashMap<>();
        // Reads m_CurrentSerialId when the request is made; clearTempData runs only after the
        // reply.
        verifyParams.put("serialId", m_CurrentSerialId);
        WarriorGameServerPurchase.getInstance().costOrder(verifyParams, new WarriorGameServerPurchaseCostOrderCallback() {
            @Override
            public void onSuccess() {
                // The cache row is deleted before the game is told of success, then the
                // per-payment state is cleared.
                event2WarriorAnalytics(4);

                //删除本地缓存的订单数据
                deletePurchaseOrderData(m_CurrentSerialId);
                //回调成功
                m_WarriorPayCallback.onSuccess();
                clearTempData();
            }

            @Override
            public void onFailed(String errCode) {
                // A consume failure keeps the cache row, so the order can still be recovered
                // through getUnconsumeOrderList.
                m_WarriorPayCallback.onFailed(errCode);
                clearTempData();
            }
        });

    }

    //**************************本地相关管理**************************


    /**
     * 添加订单数据到数据表
     * @param serialId
     * @param productId
     */
    private void addPurchaseOrderData(String serialId, String productId) {
        // Both the id column and the serialId column get the serial id; launchAndReadDataTable
        // only loads rows in which the two are equal.
        m_PurchaseOrderMap.put(serialId, productId);
        Map<String, String> dbData = new HashMap<>();
        dbData.put(m_DbPurchaseFields[0], serialId);
        dbData.put(m_DbPurchaseFields[1], serialId);
        dbData.put(m_DbPurchaseFields[2], productId);
        WarriorSQLiteTools.getInstance().replaceData("warrior_sdk_db", m_PurchaseDataTable, dbData);

        if ( WarriorGame.getInstance().getDebugMode() ) {
            Log.e(TAG, "存储内购数据到本地 订单号：" + serialId + "  productId" + productId);
        }
    }

    /**
     * 删除指定id的内购数据
     * @param serialId
     */
    private void deletePurchaseOrderData(String serialId) {
        m_PurchaseOrderMap.remove(serialId);

        // Deletes by the id column, which holds the same value as the serial id.
        String whereClause = m_DbPurchaseFields[0] + "=?";
        String[] whereArgs = {serialId};

        WarriorSQLiteTools.getInstance().deleteData("warrior_sdk_db", m_PurchaseDataTable, whereClause, whereArgs);

        if ( WarriorGame.getInstance().getDebugMode() ) {
            Log.e(TAG, "删除本地内购订单号数据：" + serialId);
        }
    }

    /**
     * 创建数据表
     */
    private void createPurchaseDataTable() {

        // Order matters: index 0 is id, 1 is serialId and 2 is productId, and every database call
        // uses these indexes.
        m_DbPurchaseFields = new String[]{
                "id",
                "serialId",
                "productId"};

        Map<String, String> tableFields = new HashMap<>();
        tableFields.put(m_DbPurchaseFields[0], "varchar(20)");
        tableFields.put(m_DbPurchaseFields[1], "varchar(20)");
        tableFields.put(m_DbPurchaseFields[2], "varchar(30)");

        WarriorSQLiteTools.getInstance().createDataTable("warrior_sdk_db", m_PurchaseDataTable, tableFields);
    }

    /**
     * 游戏启动时检索是否有内购数据
     */
    private void launchAndReadDataTable() {
        // Reads every row and column with no selection, grouping or ordering.
        List<Map<String, String>> purchaseCostList = WarriorSQLiteTools.getInstance().queryData("warrior_sdk_db", m_PurchaseDataTable, m_DbPurchaseFields, null, null, null, null, null, null);
        // A null result leaves m_PurchaseOrderMap empty.
        if ( purchaseCostList == null ) {
            return;
        }
        for ( int i = 0; i < purchaseCostList.size(); i++ ) {
            Map<String, String> resultMap = purchaseCostList.get(i);
            // Objects.equals also matches two nulls; rows whose id differs from serialId are
            // skipped.
            if ( Objects.equals(resultMap.get(m_DbPurchaseFields[0]), resultMap.get(m_DbPurchaseFields[1])) ) {
                m_PurchaseOrderMap.put(resultMap.get(m_DbPurchaseFields[1]), resultMap.get(m_DbPurchaseFields[2]));
            }
        }

        //打印本地还未消耗的订单
        if ( WarriorGame.getInstance().getDebugMode() ) {
            Log.d(TAG, "本地没有消耗的订单列表: " + JSON.toJSONString(m_PurchaseOrderMap));
        }

    }

    /**
     * Builds a new mutable list from the map on each call, which is why getUnconsumeOrderList can
     * append server orders to it; orderId is "" because the channel order id is not stored.
     */
    private List<Map<String, String>> getNotCostProductData() {

        List<Map<String, String>> orderList = new ArrayList<>();
        for ( String key : m_PurchaseOrderMap.keySet() ) {
            Map<String, String> singleOrderMap = new HashMap<>();
            singleOrderMap.put("serialId", key);
            singleOrderMap.put("productId", m_PurchaseOrderMap.get(key));
            singleOrderMap.put("orderId", "");
            orderList.add(singleOrderMap);
        }

        return orderList;
    }

    /**
     * Leaves m_CurrentPurchase and m_TotalVerifyNum untouched; pay and the channel success path
     * reset those.
     */
    private void clearTempData() {
        m_CurrentSerialId = "";
        m_CurrentProductId = null;
        m_CurrentProductAmount = 0;
        m_WarriorPayCallback = null;
    }

    //*****************adjust回传*************************

    private void event2Adjust() {

        //用了谷歌内购，折算成美元后要再乘以 0.7
        double revenue = m_CurrentProductAmount * m_RevenueCoefficient;
        //adjust购买事件
        AdjustEvent adjustEvent = WarriorAdjust.getInstance().getAdjustEvent("purchase");
        // Events that getAdjustEvent returns as null are skipped. Example: amount 4.99 gives
        // revenue 3.493 for "purchase", 4.99 for the full-price event, and "gem" below.
        if ( adjustEvent != null ) {
            adjustEvent.setRevenue(revenue, "USD");
            adjustEvent.addCallbackParameter("wre_product_id", m_CurrentProductId);
            adjustEvent.addCallbackParameter("wre_order_id", m_CurrentSerialId);
            adjustEvent.addCallbackParameter("wre_create_role_time", String.valueOf(WarriorGameInfo.getInstance().getCreateRoleTimeStamp()));

            Adjust.trackEvent(adjustEvent);
        }

        //adjust全价内购事件
        AdjustEvent fullPriceAdjustEvent = WarriorAdjust.getInstance().getAdjustEvent("internal_purchase_full_price");
        if ( fullPriceAdjustEvent != null ) {
            fullPriceAdjustEvent.setRevenue(m_CurrentProductAmount, "USD");
            fullPriceAdjustEvent.addCallbackParameter("wre_product_id", m_CurrentProductId);
            fullPriceAdjustEvent.addCallbackParameter("wre_order_id", m_CurrentSerialId);
            fullPriceAdjustEvent.addCallbackParameter("wre_create_role_time", String.valueOf(WarriorGameInfo.getInstance().getCreateRoleTimeStamp()));

            Adjust.trackEvent(fullPriceAdjustEvent);

        }

        // Matches amounts strictly between 1.97 and 2.01: 1.99 sends "pack", 2.99 does not.
        if ( Math.abs(m_CurrentProductAmount - 1.99) < 0.02 ) {

            AdjustEvent packAdjustEvent = WarriorAdjust.getInstance().getAdjustEvent("pack");
            if ( packAdjustEvent != null ) {
                //用了谷歌内购，折算成美元后要再乘以 0.7
                packAdjustEvent.setRevenue(revenue, "USD");
                Adjust.trackEvent(packAdjustEvent);
            }

        }

        // For any amount exactly one of "gem" (9.99 and below) and "ad_free" (above 9.99) is
        // tracked: 9.99 gives gem, 19.99 gives ad_free.
        if ( m_CurrentProductAmount <= 9.99 ) {
            AdjustEvent paydiamondAdjustEvent = WarriorAdjust.getInstance().getAdjustEvent("gem");
            if ( paydiamondAdjustEvent != null ) {
                paydiamondAdjustEvent.setRevenue(revenue, "USD");
                Adjust.trackEvent(paydiamondAdjustEvent);
            }

        }

        if ( m_CurrentProductAmount > 9.99 ) {

            AdjustEvent adfreeAdjustEvent = WarriorAdjust.getInstance().getAdjustEvent("ad_free");
            if ( adfreeAdjustEvent != null ) {
                adfreeAdjustEvent.setRevenue(revenue, "USD");
                Adjust.trackEvent(adfreeAdjustEvent);
            }

        }
    }


    /**
     * Fires at most once per stored record, and only for a payment within two days of role
     * creation.
     */
    private void eventFirstPurchase() {
        //判断是否第一次付费
        if ( WarriorGameInfo.getInstance().getFirstPurchaseRecord().equals("1") ) {
            return;
        }

        // Current time in seconds, compared directly with the stored create-role timestamp.
        long currentTime = System.currentTimeMillis() / 1000;
        long createGameRoleTime = WarriorGameInfo.getInstance().getCreateRoleTimeStamp();
        // 2 × 24 × 60 × 60 = 172800 seconds; a role created 3 days ago (259200 seconds) returns
        // here without setting the record.
        long targetTime = 2 * 24 * 60 * 60;
        if ( currentTime - createGameRoleTime > targetTime ) {
            return;
        }
        // The record is set before the Adjust lookup, so it is marked even when the
        // "first_purchase" event is null.
        WarriorGameInfo.getInstance().setFirstPurchaseRecord("1");
        //用了谷歌内购，折算成美元后要再乘以 0.7
        double revenue = m_CurrentProductAmount * m_RevenueCoefficient;
        //adjust购买事件
        AdjustEvent adjustEvent = WarriorAdjust.getInstance().getAdjustEvent("first_purchase");
        if ( adjustEvent != null ) {
            adjustEvent.setRevenue(revenue, "USD");
            Adjust.trackEvent(adjustEvent);
        }
    }

    //****************Warrior埋点 数据*******************
    /**
     * 内购事件
     *
     * @param state
     */
    private void event2WarriorAnalytics(int state) {

        //用了谷歌内购，折算成美元后要再乘以 0.7
        double revenue = m_CurrentProductAmount * m_RevenueCoefficient;

        // channel_order_id is present only after the channel payment has succeeded, that is, in
        // states 2 to 4.
        Map<String, Object> paramsMap = new HashMap<>();
        if ( m_CurrentPurchase != null ) {
            paramsMap.put("channel_order_id", m_CurrentPurchase.getOrderId());
        }
        paramsMap.put("product_id", m_CurrentProductId);
        // Price is the scaled revenue, so state 1 always reports 0.0 because the server price has
        // not arrived yet.
        paramsMap.put("price", revenue);
        paramsMap.put("state", state);
        paramsMap.put("group_tag", WarriorGameInfo.getInstance().getUserTag());

        WarriorAnalytics.getInstance().event("purchase", paramsMap);
    }

    /**
     * Any exception while building or sending the event is caught and ignored, so analytics cannot
     * break the replenish flow.
     */
    private void eventRestoreOrder(int state, String gameOrder, String channelOrder, String productId) {
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            data.put("state", state);
            data.put("game_order", gameOrder);
            data.put("channel_order", channelOrder);
            data.put("product_id", productId);
            WarriorAnalytics.getInstance().event("restore_purchase", data);
        } catch ( Exception e ) {

        }
    }

    //****************ThinkingAnalytics埋点 数据*******************

    private void event2TAUserProperty() {

        // "add" raises total_pay_amount by the scaled revenue on each purchase, while "setOnce"
        // records first_pay_time as a date in GMT+8.
        try {
            double revenue = m_CurrentProductAmount * m_RevenueCoefficient;
            //累计充值金额 user add
            org.json.JSONObject totalPayAmountJson = new org.json.JSONObject();
            totalPayAmountJson.put("total_pay_amount", revenue);
            WarriorThinkingAnalytics.getInstance().setUserProperties("add", totalPayAmountJson);

            //首次充值时间 user setOnce
            org.json.JSONObject payTimeJson = new org.json.JSONObject();
            String date = WarriorUtil.GetDateFormat(System.currentTimeMillis(), "GMT+8:00");
            payTimeJson.put("first_pay_time", date);
            WarriorThinkingAnalytics.getInstance().setUserProperties("setOnce", payTimeJson);


        } catch ( JSONException ex ) {
            Log.e(TAG, ex.getMessage());
        }
    }


    /**
     * Sends the scaled purchase revenue under the Total_Ads_Revenue event name.
     */
    private void event2FirebaseTotalAds() {
        //用了谷歌内购，折算成美元后要再乘以 0.7
        double revenue = m_CurrentProductAmount * m_RevenueCoefficient;

        Bundle eventBundle = new Bundle();
        eventBundle.putDouble("value", revenue);
        eventBundle.putString("currency", "USD");

        WarriorFirebaseAnalytics.getInstance().event("Total_Ads_Revenue", eventBundle);
    }

    /**
     * The first block sends the revenue scaled by 0.7 and the second sends the full USD amount,
     * for example 2.793 and 3.99 for a 3.99 product.
     */
    private void event2Firebase() {
        {
            //用了谷歌内购，折算成美元后要再乘以 0.7
            double revenue = m_CurrentProductAmount * m_RevenueCoefficient;
            Bundle eventBundle = new Bundle();
            eventBundle.putDouble("value", revenue);
            eventBundle.putString("currency", "USD");

            WarriorFirebaseAnalytics.getInstance().event("internal_app_purchase", eventBundle);
        }


        {
            Bundle eventBundle = new Bundle();
            eventBundle.putDouble("value", m_CurrentProductAmount);
            eventBundle.putString("currency", "USD");

            WarriorFirebaseAnalytics.getInstance().event("internal_purchase_full_price", eventBundle);
        }
    }
}
