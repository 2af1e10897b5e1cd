/*
 * Ties the game SDK to the main activity when MainActivity loads this class from its meta-data. On
 * creation it sets the SDK's debug flag, initializes the SDK with the activity and an XML
 * parameter resource, then hands the activity to WarriorUtil. Afterwards it forwards results,
 * pause, resume and destroy to that SDK and new intents to the deep-link handler.
 */
package com.pelsatra.warrior.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talviria.core.WarriorGame;
import com.talviria.deepLink.WarriorDeepLink;

public class ActivityListener extends com.pelsatra.common.ActivityListener {

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        //游戏SDK参数初始化
        WarriorGame.getInstance().setDebugMode(Constant.DEBUG);
        WarriorGame.getInstance().init(activity, R.xml.warrior_sdk_params);
        // WarriorUtil keeps this activity for its later SDK calls, and each new MainActivity
        // creation replaces it.
        WarriorUtil.getInstance().init(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WarriorGame.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        WarriorGame.getInstance().onDestroy();
    }

    @Override
    public void onPause() {
        WarriorGame.getInstance().onPause();
    }

    @Override
    public void onResume() {
        WarriorGame.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        WarriorDeepLink.getInstance().onNewIntent(intent);
    }
}
