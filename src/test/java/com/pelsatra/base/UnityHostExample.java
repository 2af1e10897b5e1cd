/*
 * A single test with no assertions. It drives the whole public SDK surface in one sequence and
 * streams every SDK log and callback answer to standard output, so the printed transcript is its
 * result. Analytics calls come first, login comes before the account, cloud-data, ad and purchase
 * jobs, and a deliberate crash comes last. Unlike the other tests it does not go through
 * Host.start, so SDK singletons are not cleared first.
 */
package com.pelsatra.base;

import android.os.Bundle;

import com.pelsatra.warrior.sdk.WarriorUtil;
import com.talviria.gameServer.gameData.WarriorGameServerDataDeleteCallback;
import com.talviria.gameServer.gameData.WarriorGameServerDataRequestCallback;
import com.talviria.gameServer.gameData.WarriorGameServerDataUploadCallback;
import com.talviria.gameServer.login.bridge.WarriorLoginUnifyResult;
import com.talviria.gameServer.login.newBridge.WarriorBindAccountResult;
import com.talviria.gameServer.login.newBridge.WarriorBindThridAccountCallback;
import com.talviria.gameServer.login.thirdPartyLogin.WarriorLoginCallBack;
import com.talviria.gameServer.purchase.bridge.WarriorPayCostOrderCallback;
import com.talviria.gameServer.purchase.bridge.WarriorPayReplenishOrderCallback;
import com.talviria.mediationad.WarriorTPRewardedAd;
import com.talviria.paychannel.WarriorPayChannel;
import com.talviria.paychannel.WarriorPayGetProductListCallback;
import com.talviria.purchase.bridge.WarriorPayBridgeCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The start: Android (Robolectric here) starts MainActivity from the manifest, so MainApp and both
 * warrior listeners come up as on a device; then the Unity game's part calls each job of
 * WarriorUtil once, as its C# scripts would, and prints what each callback answers.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * The [game] prefix keeps the game's own lines apart from the SDK log lines in the same
     * stream.
     */
    private static void print(String text) {
        System.out.println("[game] " + text);
    }

    @Test
    public void runGame() throws Exception {
        // Sends Robolectric's captured Log calls to stdout, so SDK logs interleave with the print
        // lines in call order.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(MainActivity.class).setup();
        WarriorUtil sdk = WarriorUtil.getInstance();

        sdk.trackLoginEvent();
        sdk.trackCustomEvent("first_purchase");
        sdk.trackCustomEvent("gem", 4.99);
        sdk.trackAdRevenue(0.02, "USD", "applovin");
        JSONObject superProperties = new JSONObject().put("level", 3);
        // AnalyticsTest expects these keys to come ahead of an event's own keys in each tracked
        // event.
        sdk.superPropertiesListener(() -> superProperties);
        // Type 1 adds to a numeric property; AnalyticsTest shows coins 10 and 5.5 summing to 15.5.
        sdk.setUserProperties(1, new JSONObject().put("coins", 10));
        sdk.track("level_up", new JSONObject().put("from", 2));
        Bundle bundle = new Bundle();
        bundle.putString("level", "3");
        sdk.firebaseAnalytics("level_up", bundle);

        // PurchaseTest also logs in before it pays, so login comes ahead of the purchase jobs here
        // too.
        sdk.login(new WarriorLoginCallBack<WarriorLoginUnifyResult>() {
            public void onSuccess(WarriorLoginUnifyResult result) { print("login: " + result.getUserId()); }
            public void onFailed(String code) { print("login failed: " + code); }
        });
        sdk.bindThirdAccount("google", new WarriorBindThridAccountCallback<WarriorBindAccountResult>() {
            public void onSuccess(WarriorBindAccountResult result) { print("bound " + result.getChannel() + " to " + result.getUserId()); }
            public void onFailed(String code) { print("bind failed: " + code); }
        });
        sdk.uploadGameData("{\"level\":3}", new WarriorGameServerDataUploadCallback() {
            public void onSuccess() { print("uploaded"); }
            public void onFailed(String code) { print("upload failed: " + code); }
        });
        sdk.downloadGameData(new WarriorGameServerDataRequestCallback() {
            public void onSuccess(String gameData) { print("downloaded: " + gameData); }
            public void onFailed(String code) { print("download failed: " + code); }
        });
        sdk.deleteGameData(new WarriorGameServerDataDeleteCallback() {
            public void onSuccess() { print("deleted"); }
            public void onFailed(String code) { print("delete failed: " + code); }
        });

        // These three take no callback, so the game prints nothing for them; only streamed SDK
        // logs can follow them.
        sdk.warriorUMP();
        sdk.showPrivacyOption();
        sdk.warriorStarEvaluation(true);

        WarriorTPRewardedAd.RewardedAdListener ad = new WarriorTPRewardedAd.RewardedAdListener() {
            public void onAdLoaded() { print("ad loaded"); }
            public void onAdFailed(String error) { print("ad failed: " + error); }
            public void onAdRewarded() { print("ad rewarded"); }
        };
        // Ads are initialised, with a completion callback, before the rewarded ad is requested and
        // shown.
        sdk.initAd(() -> print("ads initialised"));
        sdk.getRewardedAd("reward_unit", ad);
        // showRewardedAd's return value is printed directly; the listener gets the ad's outcome
        // separately.
        print("ad shown: " + sdk.showRewardedAd(ad, "shop", "default"));
        sdk.showMediationDebugger();

        // Only gem_small is registered with the store, so the answer below should list one product
        // and leave out gem_huge, as PurchaseTest checks.
        WarriorPayChannel.getInstance().addProduct("gem_small", "1.99", "USD");
        sdk.pullProductInfoList(new ArrayList<>(Arrays.asList("gem_small", "gem_huge")), new WarriorPayGetProductListCallback() {
            public void onSuccess(List<Map<String, String>> productList) { print("products: " + productList); }
            public void onFailed(String code) { print("products failed: " + code); }
        });
        sdk.pay("gem_small", 1.99, "USD", new WarriorPayBridgeCallback() {
            public void onSuccess() { print("paid"); }
            public void onFailed(int code, String msg) { print("pay failed: " + code + " " + msg); }
            public void onQueryOrder() { print("pay: query orders first"); }
            public void onCancel() { print("pay cancelled"); }
        });
        sdk.getUnconsumeOrderList(new WarriorPayReplenishOrderCallback() {
            public void onSuccess(List<Map<String, String>> orderList) { print("unconsumed orders: " + orderList); }
            public void onFailed(String code) { print("unconsumed orders failed: " + code); }
        });
        // The ids are fixed literals, not taken from the unconsumed list printed just before.
        sdk.replenishOrder("G1", "gem_small", "", new WarriorPayCostOrderCallback() {
            public void onSuccess() { print("replenished"); }
            public void onFailed(String code) { print("replenish failed: " + code); }
        });

        // crash is expected to throw a RuntimeException; catching it lets the test finish and
        // print the message.
        try {
            sdk.crash();
        } catch (RuntimeException e) {
            print("crash: " + e.getMessage());
        }
    }
}
