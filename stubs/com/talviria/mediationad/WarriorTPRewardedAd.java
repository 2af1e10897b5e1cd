// Stand-in for the maker's rewarded ad: a placeholder ad that loads once the ad SDK is initialised,
// shows once and rewards.
package com.talviria.mediationad;

import android.app.Activity;
import android.util.Log;

public class WarriorTPRewardedAd {
    private static final String TAG = "WarriorTPRewardedAd";

    private final String adUnitId;

    private final RewardedAdListener listener;

    private boolean loaded = false;

    public interface RewardedAdListener {
        void onAdLoaded();

        void onAdFailed(String error);

        void onAdRewarded();
    }

    private WarriorTPRewardedAd(String adUnitId, RewardedAdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /** A new ad for the unit, loaded at once; it fails to load before the SDK's init. */
    public static WarriorTPRewardedAd getInstance(Activity activity, String adUnitId, RewardedAdListener listener) {
        WarriorTPRewardedAd ad = new WarriorTPRewardedAd(adUnitId, listener);
        if (WarriorTPAdSdk.getInstance().isInitialized()) {
            ad.loaded = true;
            Log.i(TAG, "loaded " + adUnitId);
            listener.onAdLoaded();
        } else {
            Log.i(TAG, "failed " + adUnitId);
            listener.onAdFailed("ad sdk not initialized");
        }
        return ad;
    }

    public boolean showAd(String placement, String group) {
        Log.i(TAG, "showAd " + adUnitId + " " + placement + "/" + group + " loaded=" + loaded);
        if (!loaded) {
            return false;
        }
        loaded = false;
        listener.onAdRewarded();
        return true;
    }
}
