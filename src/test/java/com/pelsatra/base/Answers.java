/*
 * A single test object that implements every callback interface the tests pass to the SDK, turning
 * each answer into a short string added to all in the order it arrives. Methods with the same
 * signature in several interfaces, such as onSuccess() and onFailed(String), merge into one, so
 * the record shows what happened but not which interface called.
 */
package com.pelsatra.base;

import com.talviria.gameServer.gameData.WarriorGameServerDataDeleteCallback;
import com.talviria.gameServer.gameData.WarriorGameServerDataRequestCallback;
import com.talviria.gameServer.gameData.WarriorGameServerDataUploadCallback;
import com.talviria.gameServer.login.bridge.WarriorLoginUnifyResult;
import com.talviria.gameServer.login.thirdPartyLogin.WarriorLoginCallBack;
import com.talviria.gameServer.purchase.bridge.WarriorPayCallback;
import com.talviria.gameServer.purchase.bridge.WarriorPayCostOrderCallback;
import com.talviria.gameServer.purchase.bridge.WarriorPayReplenishOrderCallback;
import com.talviria.mediationad.WarriorTPRewardedAd;
import com.talviria.paychannel.WarriorPayGetProductListCallback;
import com.talviria.purchase.bridge.WarriorPayBridgeCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test helper: one callback for the SDK's answers, the game's side of each job, recording every
 * answer as text.
 */
public class Answers implements WarriorPayBridgeCallback, WarriorPayCallback, WarriorPayCostOrderCallback,
        WarriorPayReplenishOrderCallback, WarriorPayGetProductListCallback, WarriorLoginCallBack<WarriorLoginUnifyResult>,
        WarriorGameServerDataUploadCallback, WarriorGameServerDataRequestCallback, WarriorGameServerDataDeleteCallback,
        WarriorTPRewardedAd.RewardedAdListener {

    public final List<String> all = new ArrayList<>();

    /**
     * Set only by the list form of onSuccess; it holds the latest list and stays null until one
     * arrives.
     */
    public List<Map<String, String>> list;

    /**
     * Null while nothing has been recorded.
     */
    public String last() {
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public void onSuccess() { all.add("success"); }

    public void onFailed(String code) { all.add("failed " + code); }

    /**
     * Leaves out msg, so a failure from either interface reads the same, e.g. "failed 1001".
     */
    public void onFailed(int code, String msg) { all.add("failed " + code); }

    public void onQueryOrder() { all.add("query order"); }

    public void onCancel() { all.add("cancel"); }

    public void onSuccess(List<Map<String, String>> list) {
        this.list = list;
        all.add("list " + list.size());
    }

    public void onSuccess(WarriorLoginUnifyResult result) { all.add("user " + result.getUserId()); }

    public void onSuccess(String gameData) { all.add("data " + gameData); }

    public void onAdLoaded() { all.add("ad loaded"); }

    public void onAdFailed(String error) { all.add("ad failed"); }

    public void onAdRewarded() { all.add("rewarded"); }
}
