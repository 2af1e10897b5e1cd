/*
 * Runs one in-app purchase from start to finish and recovers purchases that were never finished.
 * pay creates a game-server order, then a purchase-system order whose first returned value becomes
 * the channel serial id, and then payByChannel starts the store purchase. On store success,
 * revenue events fire and verifyOrder saves the serial id locally and retries verification up to
 * five attempts. verifyOrderFinish then costs the order on the game server and deletes the local
 * record. Per-purchase state sits in the m_Current* fields and m_WarriorPayCallback until
 * clearTempData wipes it, so these fields hold one pay flow at a time, and init must run first.
 */
package com.talviria.purchase.bridge;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.alibaba.fastjson.JSON;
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
import com.talviria.gameServer.purchase.bridge.WarriorPayCostOrderCallback;
import com.talviria.gameServer.purchase.bridge.WarriorPayReplenishOrderCallback;
import com.talviria.paychannel.WarriorPayChannel;
import com.talviria.paychannel.WarriorPayGetProductListCallback;
import com.talviria.paychannel.WarriorPayPurchaseCallback;
import com.talviria.paychannel.WarriorPayQueryCallback;
import com.talviria.purchase.WarriorPurchaseCommonCallback;
import com.talviria.purchase.WarriorPurchaseSystem;
import com.talviria.warriorAnalytics.WarriorAnalytics;
import com.talviria.warriorAnalytics.WarriorThinkingAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WarriorPayBridge {

    private static final String TAG = "WarriorPayBridge";

    /**
     * Created lazily on the first getInstance call; all callers share this one instance and its
     * per-purchase fields.
     */
    private static WarriorPayBridge m_Inst = null;
    public static WarriorPayBridge getInstance(){
        if( m_Inst == null )
            m_Inst = new WarriorPayBridge();
        return  m_Inst;
    }

    // 拉取未完成订单回调
    private WarriorPayReplenishOrderCallback m_WarriorPayNotConsumedOrderCallback;
    /**
     * Counts verifyOrder attempts for the current purchase. It is reset to 0 when the store
     * reports success and again after the fifth failed attempt.
     */
    private int m_TotalVerifyNum = 0;
    // 待验证订单
    private Purchase m_CurrentPurchase = null;
    //当前购买信息
    private String m_CurrentProductId = "";
    /**
     * Holds the USD price returned by the game server's createOrder (realPriceByUsd), not the
     * caller's priceByUsd.
     */
    private double m_CurrentProductAmount = 0;
    // 充值回调
    private WarriorPayBridgeCallback m_WarriorPayCallback;
    // 游戏服订单号
    private String m_CurrentGameOrderId = "";
    // 渠道订单号
    private String m_CurrentSerialId = "";

    // 收益系数
    private float m_RevenueCoefficient = 0.7F;

    private Activity m_Activity = null;

    /**
     * Holds the column names id, serialId and productId, assigned in createPurchaseDataTable. The
     * add and delete helpers index into it, so they depend on init having run.
     */
    private String[] m_DbPurchaseFields = null;
    private String m_PurchaseDataTable = "warrior_pay_bridge";
    /**
     * In-memory mirror of local rows for orders not yet costed, keyed by serial id with the
     * product id as value.
     */
    private Map<String, String> m_PurchaseOrderMap = new HashMap<String, String>();

    private boolean m_Inited = false;
    /**
     * A second call only logs and returns. On the first call the channel and the purchase system
     * are set up before the table is created and read back.
     */
    public void init( Activity act ){
        if( m_Inited ){
            if( WarriorGame.getInstance().getDebugMode() )
                Log.d(TAG, "init: 重复初始化");
            return;
        }

        m_Activity = act;

        WarriorPayChannel.getInstance().init(m_Activity);
        WarriorPurchaseSystem.getInstance().init();

        // The table must exist before launchAndReadDataTable queries it.
        createPurchaseDataTable();
        launchAndReadDataTable();

        // Set last, so any public API call made before init finishes reports code 1001.
        m_Inited = true;
    }

    /**
     * Assigns m_DbPurchaseFields, so this must run before any other table helper.
     */
    private void createPurchaseDataTable(){
        m_DbPurchaseFields = new String[]{"id", "serialId", "productId"};

        Map<String, String> param = new HashMap<String, String>();
        param.put(m_DbPurchaseFields[0], "varchar(20)");  //订单号
        param.put(m_DbPurchaseFields[1], "varchar(20)");//渠道订单号
        param.put(m_DbPurchaseFields[2], "varchar(30)"); //商品ID
        WarriorSQLiteTools.getInstance().createDataTable("warrior_sdk_db", m_PurchaseDataTable, param);
    }

    private void launchAndReadDataTable(){
        // Reads every row with no selection or ordering. A null result leaves m_PurchaseOrderMap
        // empty.
        List<Map<String, String>> dataList = WarriorSQLiteTools.getInstance().queryData("warrior_sdk_db", m_PurchaseDataTable, m_DbPurchaseFields,null, null, null, null,null, null );
        if( dataList == null )
            return;
        for(int i = 0 ; i < dataList.size() ; i++) {
            Map<String, String> dataMap = dataList.get(i);
            // id 与 serialId 相同的记录即本地未消耗的订单
            if( TextUtils.equals( dataMap.get( m_DbPurchaseFields[0]), dataMap.get( m_DbPurchaseFields[1])))
                m_PurchaseOrderMap.put( dataMap.get(m_DbPurchaseFields[1]), dataMap.get(m_DbPurchaseFields[2]));
        }

        if( WarriorGame.getInstance().getDebugMode() )
            Log.d(TAG, "本地没有消耗的订单列表: " + JSON.toJSONString(m_PurchaseOrderMap));

    }

    /**
     * Builds a new map with the same entries, so changes to the result do not reach
     * m_PurchaseOrderMap.
     */
    private Map<String, String> getNotConsumeProductData(){
        Map<String, String> data = new HashMap<String, String>();
        for( String serialId : m_PurchaseOrderMap.keySet() ){
            data.put( serialId, m_PurchaseOrderMap.get(serialId));
        }
        return  data;
    }

    /**
     * Ends the current pay flow. The ids become null rather than the empty strings the fields
     * start with, the amount becomes 0 and the listener is dropped.
     */
    private void clearTempData(){
        m_CurrentGameOrderId = null;
        m_CurrentSerialId = null;
        m_CurrentProductId = null;
        m_CurrentProductAmount = 0.0;
        m_WarriorPayCallback = null;
    }

    /**
     * Keeps the map and the table in step. Writing the serial id into both id and serialId creates
     * the equal-columns marker that launchAndReadDataTable uses to reload the row on the next
     * start.
     */
    private void addPurchaseOrderData( String serialId, String productId ){
        m_PurchaseOrderMap.put( serialId, productId );
        Map<String, String> param = new HashMap<String, String>();
        param.put( m_DbPurchaseFields[0], serialId );
        param.put( m_DbPurchaseFields[1], serialId );
        param.put( m_DbPurchaseFields[2], productId );
        WarriorSQLiteTools.getInstance().replaceData("warrior_sdk_db", m_PurchaseDataTable, param);

        if( WarriorGame.getInstance().getDebugMode() )
            Log.e(TAG, "存储内购数据到本地 订单号："+ serialId + "  productId" + productId );
    }

    /**
     * Deletes by the id column. Because addPurchaseOrderData stores the serial id there, this
     * removes the row written for that serial id.
     */
    private void deletePurchaseOrderData( String serialId ){
        m_PurchaseOrderMap.remove( serialId );
        String whereClause = m_DbPurchaseFields[0] + "=?";
        String[] whereArgs = {serialId};
        WarriorSQLiteTools.getInstance().deleteData("warrior_sdk_db", m_PurchaseDataTable, whereClause, whereArgs);
        if( WarriorGame.getInstance().getDebugMode() )
            Log.e(TAG, "删除本地内购订单号数据："+ serialId );
    }

    // 推送adjust
    private void event2Adjust(){
        // Gross revenue for the purchase, gem, pack and ad_free events, e.g. 4.99 × 0.7 = 3.493.
        double grossRevenue = m_CurrentProductAmount * m_RevenueCoefficient;
        // Purchase
        AdjustEvent adjustEvent = WarriorAdjust.getInstance().getAdjustEvent( "purchase" );
        if( adjustEvent != null ) {
            adjustEvent.setRevenue(grossRevenue, "USD" );
            adjustEvent.addCallbackParameter("wre_product_id", m_CurrentProductId);
            adjustEvent.addCallbackParameter("wre_order_id", m_CurrentSerialId );
            adjustEvent.addCallbackParameter("wre_create_role_time", String.valueOf(WarriorGameInfo.getInstance().getCreateRoleTimeStamp()) );
            Adjust.trackEvent(adjustEvent);
        }

        // 事件: Internal Purchase Full Price (无系数)
        AdjustEvent fullPriceEvent = WarriorAdjust.getInstance().getAdjustEvent( "internal_purchase_full_price" );
        if( fullPriceEvent != null ) {
            fullPriceEvent.setRevenue(m_CurrentProductAmount, "USD");
            fullPriceEvent.addCallbackParameter("wre_product_id", m_CurrentProductId);
            fullPriceEvent.addCallbackParameter("wre_order_id", m_CurrentSerialId);
            fullPriceEvent.addCallbackParameter("wre_create_role_time", String.valueOf(WarriorGameInfo.getInstance().getCreateRoleTimeStamp()));
            Adjust.trackEvent(fullPriceEvent);
        }

        // 事件: Pack
        if (Math.abs(m_CurrentProductAmount - 1.99) < 0.02) {
            // Runs only for amounts strictly between 1.97 and 2.01, e.g. 1.99 or 1.98.
            AdjustEvent adjustEvent_pack = WarriorAdjust.getInstance().getAdjustEvent( "pack" );
            if (adjustEvent_pack != null) {
                adjustEvent_pack.setRevenue(grossRevenue, "USD");
                Adjust.trackEvent(adjustEvent_pack);
            }
        }

        // 事件: Gem
        if( m_CurrentProductAmount <= 9.99 ) {
            // This branch and the ad_free branch split on 9.99, so exactly one of them runs. For
            // example, 9.99 goes to gem and 14.99 goes to ad_free.
            AdjustEvent adjustEvent_gem = WarriorAdjust.getInstance().getAdjustEvent( "gem" );
            if (adjustEvent_gem != null) {
                adjustEvent_gem.setRevenue(grossRevenue, "USD");
                Adjust.trackEvent(adjustEvent_gem);
            }
        }

        // 事件: ad free
        if( m_CurrentProductAmount > 9.99 ) {
            AdjustEvent adjustEvent_adFree = WarriorAdjust.getInstance().getAdjustEvent( "ad_free" );
            if (adjustEvent_adFree != null) {
                adjustEvent_adFree.setRevenue(grossRevenue, "USD" );
                Adjust.trackEvent(adjustEvent_adFree);
            }
        }

    }

    /**
     * Sends first_purchase at most once per stored record. It is skipped when the record is
     * already "1" or when more than 172800 s (48 h) have passed since role creation. For example,
     * a role created 100000 s ago fires the event, while one created 200000 s ago is skipped and
     * leaves the record unset.
     */
    private void eventFirstPurchase(){
        // 首充判断
        if( WarriorGameInfo.getInstance().getFirstPurchaseRecord().equals("1")  )
            return;

        // 创建角色48小时后购买不算首充
        long currentUnix = System.currentTimeMillis() / 1000L;
        if( (currentUnix - WarriorGameInfo.getInstance().getCreateRoleTimeStamp()) > 172800L )
            return;

        // The record is set before the event is looked up, so a missing Adjust event still uses up
        // the first-purchase slot.
        WarriorGameInfo.getInstance().setFirstPurchaseRecord("1");
        double grossRevenue = m_CurrentProductAmount*m_RevenueCoefficient;

        // 推送adjust
        AdjustEvent adjustEvent = WarriorAdjust.getInstance().getAdjustEvent( "first_purchase" );
        if( adjustEvent != null ){
            adjustEvent.setRevenue(grossRevenue, "USD" );
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * The state values used by callers are 1 for pay started, 2 for store success, 3 for verified
     * and 4 for order costed.
     */
    private void event2WarriorAnalytics( int state ){
        double grossRevenue = m_CurrentProductAmount*m_RevenueCoefficient;

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("product_id", m_CurrentProductId);
        // The price is gross revenue (amount × 0.7), not the full amount.
        param.put("price", grossRevenue);
        param.put("state", state);
        param.put("group_tag", WarriorGameInfo.getInstance().getUserTag());
        WarriorAnalytics.getInstance().event("purchase", param);
    }

    //总支付金额User Property
    private void event2TAUserProperty(){
        // Makes two calls with different modes. total_pay_amount gets gross revenue with "add",
        // and first_pay_time gets the current time, formatted in GMT+8, with "setOnce".
        try {
            double grossRevenue = m_CurrentProductAmount*m_RevenueCoefficient;

            JSONObject properties = new JSONObject();
            properties.put("total_pay_amount", grossRevenue); //累计充值金额
            WarriorThinkingAnalytics.getInstance().setUserProperties( "add", properties );

            JSONObject userProperties = new JSONObject();
            userProperties.put("first_pay_time", WarriorUtil.GetDateFormat(System.currentTimeMillis(), "GMT+8:00"));//首次购买时间
            WarriorThinkingAnalytics.getInstance().setUserProperties( "setOnce", userProperties );

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }
    /**
     * Sends the purchase's gross revenue in USD under the event name Total_Ads_Revenue.
     */
    private void event2FirebaseTotalAds(){

        double grossRevenue = m_CurrentProductAmount*m_RevenueCoefficient;
        Bundle bundle = new Bundle();
        bundle.putDouble("value", grossRevenue);
        bundle.putString("currency", "USD");
        WarriorFirebaseAnalytics.getInstance().event( "Total_Ads_Revenue", bundle );
    }

    /**
     * Sends gross revenue under internal_app_purchase and the raw amount under
     * internal_purchase_full_price, both in USD.
     */
    private void event2Firebase(){
        double grossRevenue = m_CurrentProductAmount*m_RevenueCoefficient;
        Bundle bundle = new Bundle();
        bundle.putDouble("value", grossRevenue);
        bundle.putString("currency", "USD");
        WarriorFirebaseAnalytics.getInstance().event( "internal_app_purchase", bundle );

        // 事件: Internal Purchase Full Price (无系数)
        Bundle fullPriceBundle = new Bundle();
        fullPriceBundle.putDouble("value", m_CurrentProductAmount);
        fullPriceBundle.putString("currency", "USD");
        WarriorFirebaseAnalytics.getInstance().event( "internal_purchase_full_price", fullPriceBundle );
    }

    /**
     * The state values used by callers are 1 for query started, 2 for store query returned, 3 for
     * server replenish done, 4 for cost requested and 5 for cost done. Any exception while
     * building or sending is dropped, so analytics never interrupts the caller.
     */
    private void eventRestoreOrder( int state, String orderGame, String orderChannel, String productId ){
        JSONObject param = new JSONObject();
        try {
            param.put( "state", state);
            param.put( "game_order", orderGame);
            param.put( "channel_order", orderChannel);
            param.put( "product_id", productId);
            WarriorAnalytics.getInstance().event( "restore_purchase", param  );

        }catch ( Exception e ){

        }
    }

    /**
     * Reads m_CurrentProductId and m_CurrentSerialId, so it runs only after pay has filled both.
     */
    private void payByChannel(){

        WarriorPayChannel.getInstance().pay(m_CurrentProductId,m_CurrentSerialId,WarriorGameServerLogin.getInstance().getUserId(), new WarriorPayPurchaseCallback() {
            @Override
            public void onSuccess(Purchase purchase) {
                // 收益归因埋点
                event2Adjust();
                eventFirstPurchase();
                event2WarriorAnalytics(2);
                event2TAUserProperty();
                event2FirebaseTotalAds();
                event2Firebase();

                // Kept so the verification failure handler can resend the same purchase on retry.
                m_CurrentPurchase = purchase;
                m_TotalVerifyNum = 0;
                verifyOrder( m_CurrentPurchase );
            }

            @Override
            public void onFailed(String eCode) {
                // The channel error code is parsed as an int before being passed to the listener.
                m_WarriorPayCallback.onFailed( Integer.parseInt(eCode), "google支付失败");
                clearTempData();
            }

            @Override
            public void onQueryOrder() {
                // onQueryOrder and onCancel act only while a listener is set, and they clear the
                // temp data only in that case.
                if( m_WarriorPayCallback != null ) {
                    m_WarriorPayCallback.onQueryOrder();
                    clearTempData();
                }
            }
            public void onCancel(){
                if( m_WarriorPayCallback != null ) {
                    m_WarriorPayCallback.onCancel();
                    clearTempData();
                }
            }
        });
    }

    /**
     * Each attempt increments the counter, saves the local row again and asks the purchase system
     * to verify. A failure retries at once until the fifth attempt: failures on attempts 1 to 4
     * resend, and the fifth reports onFailed.
     */
    private void verifyOrder( Purchase purchase ){
        m_TotalVerifyNum += 1;
        if( WarriorGame.getInstance().getDebugMode() )
            Log.e(TAG, "开始校验订单->dataJson:" + purchase.getOriginalJson() + "; signature:" + purchase.getSignature() );

        // Saved before verification starts, so a failed verification leaves the serial id in the
        // table and the map.
        addPurchaseOrderData(m_CurrentSerialId,m_CurrentProductId);

        WarriorPurchaseSystem.getInstance().verifyOrder(m_CurrentSerialId,purchase.getOriginalJson(),purchase.getSignature(), new WarriorPurchaseCommonCallback() {
            @Override
            public void onSuccess(String... data) {
               verifyOrderFinish();
            }
            @Override
            public void onFailed( int code , String msg) {
                // A count of 5 or more means five attempts have already been made.
                if( m_TotalVerifyNum >= 5 ){
                    m_TotalVerifyNum = 0;
                    m_WarriorPayCallback.onFailed( code, msg );
                    clearTempData();
                }else {
                    // Without a stored purchase there is nothing to resend, so the failure is
                    // reported at once.
                    if( m_CurrentPurchase != null )
                        verifyOrder( m_CurrentPurchase );
                    else {
                        m_WarriorPayCallback.onFailed( code, msg );
                        clearTempData();
                    }
                }
            }
            // Reports code 6002 with the thrown message and makes no retry.
            public void onThrow( String errMsg){
                m_WarriorPayCallback.onFailed( 6002, errMsg );
            }
        });
    }


    /**
     * Records stage 3, then costs the order by the game order id, while the local row is keyed by
     * the channel serial id. The row is deleted only after costing succeeds, so a cost failure
     * leaves it in place.
     */
    private void verifyOrderFinish(){

        event2WarriorAnalytics(3);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("serialId",m_CurrentGameOrderId);
        param.put("isNewPurchaseSys",1);
        WarriorGameServerPurchase.getInstance().costOrder(param, new WarriorGameServerPurchaseCostOrderCallback() {
            @Override
            public void onSuccess() {
                event2WarriorAnalytics(4);
                //消耗完成
                deletePurchaseOrderData(m_CurrentSerialId);
                m_WarriorPayCallback.onSuccess();
                clearTempData();
            }
            @Override
            public void onFailed(String eCode) {
                m_WarriorPayCallback.onFailed( Integer.parseInt(eCode), "消耗订单失败");
                clearTempData();
            }
        });
    }

    //********************************** API  ******************************************
    public void pullProductInfoList( List<String> productIds, final WarriorPayGetProductListCallback callback){
        if( !m_Inited ){
            callback.onFailed("1001");
            return;
        }

        WarriorPayChannel.getInstance().pullProductInfoList(productIds, callback);
    }
    /**
     * priceByUsd and currency are sent only to the game server. The server's realPriceByUsd
     * becomes the amount used for the purchase-system order and for every later analytics event.
     */
    public void pay(String productId, double priceByUsd, String currency, final WarriorPayBridgeCallback callback){
        if( !m_Inited ){
            callback.onFailed(1001,"Not init" );
            return;
        }
        m_CurrentProductId = productId;
        // Reset so the stage-1 analytics event reports price 0 rather than a previous purchase's
        // amount.
        m_CurrentProductAmount = 0;
        m_WarriorPayCallback = callback;

        event2WarriorAnalytics(1);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put( "productId", productId );//productId
        param.put( "amount", priceByUsd  );//产品价格
        param.put( "currency", currency ); //币种
        // Passed as "1" for every call.
        param.put( "type", "1" );
        WarriorGameServerPurchase.getInstance().createOrder(param, new WarriorGameServerPurchaseCreateOrderCallback() {
            @Override
            public void onSuccess(String orderId, double realPriceByUsd ) {
                m_CurrentGameOrderId = orderId;
                m_CurrentProductAmount = realPriceByUsd;

                WarriorPurchaseSystem.getInstance().createOrder(WarriorGameServerLogin.getInstance().getUserId(),
                        m_CurrentGameOrderId,
                        m_CurrentProductId,
                        m_CurrentProductAmount,
                        "USD",
                        "",
                        new WarriorPurchaseCommonCallback() {
                            @Override
                            public void onSuccess(String... data) {
                                // The first value from the purchase system is the channel serial
                                // id. It is used for the store purchase, the local row and
                                // verification.
                                m_CurrentSerialId = data[0];
                                if( WarriorGame.getInstance().getDebugMode() )
                                    Log.e(TAG, "充值创建订单成功" );

                                payByChannel();
                            }
                            @Override
                            public void onFailed(int code, String eMsg) {
                                m_WarriorPayCallback.onFailed(code, eMsg);
                                clearTempData();
                            }
                            @Override
                            public void onThrow( String errMsg){
                                m_WarriorPayCallback.onFailed(6001,errMsg);
                                clearTempData();
                            }
                        } );
            }
            @Override
            public void onFailed(String eCode) {
                m_WarriorPayCallback.onFailed( Integer.parseInt(eCode), "游戏服创建订单失败");
                clearTempData();
            }
        });

    }
    /**
     * Only the latest listener is kept in the field; each call's query answers the listener that
     * call was given, even when a second call comes before the first finishes.
     */
    public void getUnconsumeOrderList( final WarriorPayReplenishOrderCallback callback){
        if( !m_Inited ){
            callback.onFailed("1001");
            return;
        }

        eventRestoreOrder( 1, "", "", "");

        m_WarriorPayNotConsumedOrderCallback = callback;
        WarriorPayChannel.getInstance().queryPurchases(new WarriorPayQueryCallback() {
            @Override
            public void onSuccess( List<Purchase> purchaseList ) {
                eventRestoreOrder( 2, "", "", "");

                // Raw list holding one map per purchase, with keys dataJson and sign.
                List orderList = new ArrayList();
                for (int i = 0; i < purchaseList.size() ; i++) {
                    Purchase purchase = purchaseList.get( i );
                    Map<String, String> order = new HashMap<String, String>();
                    order.put( "dataJson", purchase.getOriginalJson() );
                    order.put( "sign", purchase.getSignature());
                    orderList.add( order );
                }

                Map<String, Object> param = new HashMap<String, Object>();
                param.put( "channel", "google");
                param.put( "orderList", orderList );
                param.put( "isNewPurchaseSys", 1);
                // Produces an object like
                // {"channel":"google","orderList":[{"dataJson":…,"sign":…}],"isNewPurchaseSys":1}.
                // Key order follows HashMap iteration and is not fixed.
                String orderJson = com.alibaba.fastjson.JSONObject.toJSONString( param );//转json
                WarriorGameServerPurchase.getInstance().replenishOrder( orderJson, new WarriorGameServerPurchaseReplenishOrderCallback() {
                        @Override
                        public void onSuccess(List<Map<String, String>> orderList ) {
                            eventRestoreOrder( 3, "", "", "");

                            // 订单在后端处理完成，在本地消耗订单
                            WarriorPayChannel.getInstance().consumeAllOrder( purchaseList );

                            // This orderList is the server's reply, which shadows the local list
                            // of raw purchases.
                            callback.onSuccess(orderList);
                            m_WarriorPayNotConsumedOrderCallback = null;
                        }
                        @Override
                        public void onFailed(String eCode) {
                            callback.onFailed( eCode);
                            m_WarriorPayNotConsumedOrderCallback = null;
                        }
                    });

            }
            @Override
            public void onFailed( String eCode ) {
                callback.onFailed( eCode );
                m_WarriorPayNotConsumedOrderCallback = null;
            }
        });
    }

    /**
     * Costs the given serialId on the game server, then deletes the local row keyed by that same
     * value. channelId and productId are used only in the restore analytics events.
     */
    public void replenishOrder( final String serialId, final String productId, final String channelId, final WarriorPayCostOrderCallback callback){
        if( !m_Inited ){
            callback.onFailed("1001");
            return;
        }

        eventRestoreOrder( 4, serialId, channelId, productId);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("serialId",serialId );//游戏服订单号
        param.put( "isNewPurchaseSys", 1);
        WarriorGameServerPurchase.getInstance().costOrder(param, new WarriorGameServerPurchaseCostOrderCallback() {
            @Override
            public void onSuccess() {
                eventRestoreOrder( 5, serialId, channelId, productId);

                //消耗完成
                deletePurchaseOrderData(serialId);
                callback.onSuccess();
            }
            @Override
            public void onFailed(String eCode) {
                callback.onFailed( eCode );
            }
        });

    }
}
