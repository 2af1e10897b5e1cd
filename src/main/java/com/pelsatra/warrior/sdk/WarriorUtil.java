/*
 * Acts as one shared facade over several SDK wrappers: Adjust and analytics tracking, Firebase
 * events, login and account binding, server-side game data, Google consent, the rating prompt,
 * rewarded ads and in-app payments. The activity stored by init is reused by every call that needs
 * an Android context, so init must run first; the game SDK's activity listener does this in
 * onCreate. Rewarded ads live in a map keyed by their listener, added by getRewardedAd and dropped
 * after a successful show. Calls that show UI are posted to the activity's UI thread.
 */
package com.pelsatra.warrior.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.talviria.adjust.WarriorAdjust;
import com.talviria.common.WarriorGameInfo;
import com.talviria.firebaseAnalytics.WarriorFirebaseAnalytics;
import com.talviria.gameServer.gameData.WarriorGameServerData;
import com.talviria.gameServer.gameData.WarriorGameServerDataDeleteCallback;
import com.talviria.gameServer.gameData.WarriorGameServerDataRequestCallback;
import com.talviria.gameServer.gameData.WarriorGameServerDataUploadCallback;
import com.talviria.gameServer.login.bridge.WarriorLoginUnifyResult;
import com.talviria.gameServer.login.newBridge.WarriorBindAccountResult;
import com.talviria.gameServer.login.newBridge.WarriorBindThridAccountCallback;
import com.talviria.gameServer.login.newBridge.WarriorLoginBridge;
import com.talviria.gameServer.login.thirdPartyLogin.WarriorLoginCallBack;
import com.talviria.gameServer.purchase.bridge.WarriorPayCostOrderCallback;
import com.talviria.gameServer.purchase.bridge.WarriorPayReplenishOrderCallback;
import com.talviria.googleUMP.WarriorGoogleUMP;
import com.talviria.mediationad.WarriorTPAdSdk;
import com.talviria.mediationad.WarriorTPRewardedAd;
import com.talviria.paychannel.WarriorPayGetProductListCallback;
import com.talviria.purchase.bridge.WarriorPayBridge;
import com.talviria.purchase.bridge.WarriorPayBridgeCallback;
import com.talviria.starEvaluation.WarriorStarEvaluation;
import com.talviria.warriorAnalytics.WarriorThinkingAnalytics;
import com.talviria.warriorAnalytics.WarriorThinkingSetSuperPropertiesListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class WarriorUtil {
    private static final String TAG = "Warrior";

    /**
     * Created on the first getInstance call and held in a static field for the life of the
     * process, so it outlives any single activity.
     */
    private static WarriorUtil instance;

    /**
     * Null until init; login, bindThirdAccount, deleteGameData, warriorUMP, showPrivacyOption,
     * warriorStarEvaluation, initAd, getRewardedAd, showMediationDebugger and crash all use it,
     * and each call to init replaces it.
     */
    private Activity mainActivity;

    /**
     * One ad per listener; an entry, and the reference to its listener, stays until showRewardedAd
     * reports a successful show.
     */
    private HashMap<WarriorTPRewardedAd.RewardedAdListener, WarriorTPRewardedAd> ads = new HashMap<WarriorTPRewardedAd.RewardedAdListener, WarriorTPRewardedAd>();

    public static WarriorUtil getInstance() {
        if (instance == null) {
            instance = new WarriorUtil();
        }

        return instance;
    }

    /**
     * Runs from the game SDK activity listener's onCreate, so each new MainActivity repeats it:
     * the stored activity is replaced, the create-role timestamp is reset to the current time, and
     * the payment bridge is initialized again with the new activity.
     */
    public void init(Activity activity) {
        mainActivity = activity;

        //创角色时间
        setCreateRoleTimeStamp();
        //初始化支付
        WarriorPayBridge.getInstance().init(mainActivity);
    }

    /**
     * 发送Adjust事件
     * @param eventName 事件名称
     * @param value 事件价值
     */
    public void trackCustomEvent(String eventName, double value){
        // Both overloads and trackAdRevenue pass their arguments unchanged to the Adjust wrapper;
        // nothing is checked here.
        WarriorAdjust.getInstance().trackCustomEvent(eventName, value);
    }

    /**
     * 发送Adjust事件
     * @param eventName 事件名称
     */
    public void trackCustomEvent(String eventName){
        WarriorAdjust.getInstance().trackCustomEvent(eventName);
    }

    /**
     * adjust ---> 统计广告价格
     * @param revenue 广告收入
     * @param currency 货币
     * @param adPlatformType 广告平台类型/调解平台
     */
    public void trackAdRevenue(double revenue, String currency, String adPlatformType){
        WarriorAdjust.getInstance().trackAdRevenue(revenue, currency, adPlatformType);
    }

    //adjust 发送登录事件
    public void trackLoginEvent(){
        WarriorAdjust.getInstance().trackLoginEvent();
    }
    //============================================================ adjust ==================================================================

    //============================================================ thinking ==================================================================

    /**
     * 设置用户属性
     * @param setType 1:add累加 2:setOnce只设置一次 其他:set直接设置覆盖
     * @param json 用户属性
     */
    public void setUserProperties(int setType, JSONObject json) {
        // Starts as "set" so that any setType other than 1 or 2, such as 0 or 3, overwrites the
        // properties.
        String user_setType = "set";
        if (setType == 1) {
            user_setType = "add";
        } else if (setType == 2) {
            user_setType = "setOnce";
        }
        WarriorThinkingAnalytics.getInstance().setUserProperties(user_setType, json);
    }

    //事件追踪
    public void track(String eventName, JSONObject json) {
        WarriorThinkingAnalytics.getInstance().track(eventName, json);
    }

    //TD默认事件属性监听
    public void superPropertiesListener(WarriorThinkingSetSuperPropertiesListener listener) {
        WarriorThinkingAnalytics.getInstance().setDynamicSuperPropertiesDelegate(listener);
    }

    //============================================================ android ==================================================================

    /**
     * 将Bundle转JSON
     */
    private JSONObject convert(Bundle bundle) {
        // Copies each entry with Bundle.get. A put that throws, such as for a non-finite double,
        // is logged and that key left out. A null value removes the key rather than storing JSON
        // null. A null bundle fails at keySet with an uncaught NullPointerException.
        JSONObject jsonObject = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                Object value = bundle.get(key);
                jsonObject.put(key, value);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return jsonObject;
    }

    /**
     * 事件跟踪
     * @param eventName 事件名字
     * @param bundle 事件数据
     */
    public void firebaseAnalytics(String eventName, Bundle bundle) {
        // The bundle goes to Firebase as it is; convert is not applied to it.
        WarriorFirebaseAnalytics.getInstance().event(eventName, bundle);
    }
    //============================================================ android ==================================================================


    //============================================================ 游戏服务相关==================================================================
    //============================================================ 游戏数据 ==================================================================

    //开始登录
    public void login(WarriorLoginCallBack<WarriorLoginUnifyResult> callback) {
        WarriorLoginBridge.getInstance().login(mainActivity, callback);
    }

    //绑定第三方账号
    public void bindThirdAccount(String bindChannel, WarriorBindThridAccountCallback<WarriorBindAccountResult> callback) {
        WarriorLoginBridge.getInstance().bindThirdAccount(mainActivity, bindChannel, callback);
    }

    //上传游戏数据
    public void uploadGameData(String uploadGameData, WarriorGameServerDataUploadCallback callback) {
        // Upload and download take no activity, while deleteGameData passes the stored one.
        WarriorGameServerData.getInstance().uploadGameData(uploadGameData, callback);
    }

    //请求游戏数据
    public void downloadGameData(WarriorGameServerDataRequestCallback callback) {
        WarriorGameServerData.getInstance().requestGameData(callback);
    }

    //删除游戏数据
    public void deleteGameData(WarriorGameServerDataDeleteCallback callback) {
        WarriorGameServerData.getInstance().deleteGameData(mainActivity, callback);
    }
    //============================================================ 游戏数据 ==================================================================

    //============================================================ UMP ==================================================================

    //接入google ump，用于获取谷歌数据同意
    public void warriorUMP() {
        Log.i(TAG, "warriorUMP: yyyyy");

        // The consent request is made directly on the caller's thread, unlike showPrivacyOption,
        // and its completion callback only logs.
        WarriorGoogleUMP.getInstance().requestConsent(mainActivity,"", ()->{
            Log.i(TAG, "warriorUMP: zzzzzzzzz");
        });
    }

    //打开谷歌的setting隐私弹窗
    public void showPrivacyOption() {
        // runOnUiThread runs the body at once when already on the UI thread and otherwise posts
        // it, so this can be called from any thread.
        mainActivity.runOnUiThread(() -> {
            WarriorGoogleUMP.getInstance().showPrivacyOption();
        });
    }

    //============================================================ UMP ==================================================================

    //============================================================ 游戏服务相关==================================================================

    //============================================================ 星级评论==================================================================

    //调用星级评论
    public void warriorStarEvaluation(boolean canLater) {
        // The log and the prompt both run on the UI thread; canLater is captured by the lambda and
        // passed through unchanged.
        mainActivity.runOnUiThread(() -> {

            Log.e(TAG, "显示评星");

            WarriorStarEvaluation.getInstance().show(mainActivity, canLater);
        });
    }

    //============================================================ 星级评论==================================================================

    //============================================================ 广告相关==================================================================

    //初始化广告 Max聚合平台
    public void initAd(WarriorTPAdSdk.InitializaitonListener initializaitonListener){
        // The caller's listener is notified from inside the SDK's completion callback, before the
        // log line; a null initializaitonListener throws only then, not when initAd is called.
        WarriorTPAdSdk.getInstance().initSDK(Constant.APP_AD_KEY, mainActivity, ()-> {
            initializaitonListener.onInitialized();

            Log.i(TAG, "warrior initAd");
        });
    }

    /**
     * 初始化激励广告
     * @param adUnitId 广告单元的id
     * @param rewardedAdListener 传过来的激励广告监听器
     */
    public void getRewardedAd(String adUnitId , WarriorTPRewardedAd.RewardedAdListener rewardedAdListener) {
        // Ads are keyed by listener. A second call with the same listener keeps the first ad, even
        // if adUnitId differs.
        if (!ads.containsKey(rewardedAdListener)) {
            // WarriorTPRewardedAd.getInstance receives the stored activity, so init must have run
            // before the first ad is requested.
            WarriorTPRewardedAd ad = WarriorTPRewardedAd.getInstance(mainActivity, adUnitId, rewardedAdListener);
            ads.put(rewardedAdListener, ad);
        }
    }

    /**
     * 展示广告
     * @param rewardedAdListener 广告监听器
     * @param placement 广告所属的方式 场景
     * @param group 广告所属分组
     * @return true为广告已展示，false为未展示
     */
    public boolean showRewardedAd(WarriorTPRewardedAd.RewardedAdListener rewardedAdListener, String placement, String group) {
        // containsKey short-circuits, so a listener with no ad returns false without calling
        // showAd. Trace: getRewardedAd("u", L) stores an ad; showRewardedAd(L, p, g) with showAd
        // returning true removes it and returns true; a second call then returns false until
        // getRewardedAd runs again. When showAd returns false the entry stays, so the same ad can
        // be retried.
        if (ads.containsKey(rewardedAdListener) && ads.get(rewardedAdListener).showAd(placement, group)) {
            ads.remove(rewardedAdListener);
            return true;
        } else {
            return false;
        }
    }

    /**
     * max广告调试
     */
    public void showMediationDebugger() {
        // Opens AppLovin's mediation debugger for the SDK instance tied to the stored activity.
        AppLovinSdk.getInstance(mainActivity).showMediationDebugger();
    }


    //============================================================ 广告相关==================================================================

    //============================================================ 支付相关==================================================================
    /**
     * 拉取商品信息
     */
    public void pullProductInfoList(ArrayList<String> productIdList, WarriorPayGetProductListCallback callback){
        WarriorPayBridge.getInstance().pullProductInfoList(productIdList, callback);
    }

    /**
     * productId, tryCost and orderId go to the payment bridge unchanged, and the outcome arrives
     * only through callback.
     */
    public void pay(String productId, double tryCost, String orderId, WarriorPayBridgeCallback callback){
        WarriorPayBridge.getInstance().pay(productId, tryCost, orderId, callback);
    }

    /**
     * 获取当前未消耗的礼包
     */
    public void getUnconsumeOrderList(WarriorPayReplenishOrderCallback callback){
        WarriorPayBridge.getInstance().getUnconsumeOrderList(callback);
    }

    public void replenishOrder(String orderId, String productId, String purchaseToken, WarriorPayCostOrderCallback callback){
        WarriorPayBridge.getInstance().replenishOrder(orderId, productId, purchaseToken, callback);
    }


    //============================================================ 支付相关==================================================================

    /**
     * 创建角色时time_stamp
     */

    private void setCreateRoleTimeStamp(){
        // Whole seconds since the epoch; the integer division truncates, so 12345678 ms becomes
        // 12345.
        long now_time = System.currentTimeMillis() / 1000;
        WarriorGameInfo.getInstance().setCreateRoleTimeStamp(now_time);
    }

    /**
     * 测试Crash
     */
    public void crash(){
        // The exception is thrown inside the posted runnable, so it is raised on the UI thread
        // rather than returned to the caller. It is uncaught there and goes to that thread's
        // uncaught-exception handler.
        mainActivity.runOnUiThread(() -> {
            throw new RuntimeException("Test Crash");
        });
    }
}
