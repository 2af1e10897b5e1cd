/*
 * Robolectric tests that drive the WarriorUtil singleton through sign-in, account binding,
 * payment, saved game data, rewarded ads, consent, the rating dialog and a forced crash. Results
 * are checked through callbacks, Host's log lines and the dialog Robolectric last saw shown. Each
 * test calls Host.start() before taking WarriorUtil.getInstance(), and each expects to begin with
 * no user signed in. The shared Answers collects callback results as text lines, which the
 * assertions compare in order.
 */
package com.pelsatra.warrior.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.pelsatra.base.Answers;
import com.pelsatra.base.Host;
import com.talviria.gameServer.login.newBridge.WarriorBindAccountResult;
import com.talviria.gameServer.login.newBridge.WarriorBindThridAccountCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private WarriorUtil sdk;
    /**
     * Collects the answers of the SDK calls that take it; tests read them back through all and
     * last().
     */
    private final Answers answers = new Answers();

    @Before
    public void start() {
        Host.start();
        sdk = WarriorUtil.getInstance();
    }

    /**
     * Binds a channel through the SDK and returns what the callback recorded: "channel userId" on
     * success, or "failed code" on failure. The list is read as soon as the call returns, so it
     * only holds a result when the callback runs before bindThirdAccount returns, as the sign-in
     * stub's callback does.
     */
    private List<String> bind(String channel) {
        List<String> bound = new ArrayList<>();
        sdk.bindThirdAccount(channel, new WarriorBindThridAccountCallback<WarriorBindAccountResult>() {
            public void onSuccess(WarriorBindAccountResult result) { bound.add(result.getChannel() + " " + result.getUserId()); }
            public void onFailed(String code) { bound.add("failed " + code); }
        });
        return bound;
    }

    @Test
    public void loginGivesTheUserThatBindingAndPaymentUse() {
        // No user is signed in yet, so binding is refused with 401, the code the sign-in stub
        // gives for an empty user id.
        assertEquals(Arrays.asList("failed 401"), bind("google"));

        sdk.login(answers);
        // The last answer after login reads "user " plus the id, and cutting that 5-character
        // prefix leaves the id: "user abc" gives "abc".
        String userId = answers.last().substring("user ".length());
        assertFalse(userId.isEmpty());
        assertEquals(Arrays.asList("google " + userId), bind("google"));
        // An empty channel is refused with 400 only once a user is signed in, because the stub
        // checks the user id first and answers 401 when there is none.
        assertEquals(Arrays.asList("failed 400"), bind(""));

        sdk.pay("gem_small", 1.99, "USD", answers);
        // The payment is expected to reach the pay channel with this user: exactly one
        // WarriorPayChannel log line contains "user=" plus the id.
        assertEquals(1, Host.count("WarriorPayChannel", "user=" + userId));
    }

    @Test
    public void gameDataComesBackAndIsGoneAfterDelete() {
        // Before any login, each of these three calls fails with 401, which gives the first three
        // expected entries.
        sdk.uploadGameData("{\"level\":3}", answers);
        sdk.downloadGameData(answers);
        sdk.deleteGameData(answers);
        // A separate Answers takes the login answer, so it stays out of the list checked below.
        sdk.login(new Answers());
        sdk.uploadGameData("{\"level\":3}", answers);
        sdk.downloadGameData(answers);
        sdk.deleteGameData(answers);
        // After the delete, the save server stub gives an empty string for a user with no save,
        // which is why the last entry is "data " with nothing after the space.
        sdk.downloadGameData(answers);

        assertEquals(Arrays.asList("failed 401", "failed 401", "failed 401", "success", "data {\"level\":3}",
                "success", "data "), answers.all);
    }

    @Test
    public void rewardedAdLoadsAfterInitAndShowsOnce() {
        // Before initAd the load records "ad failed" and show returns false.
        sdk.getRewardedAd("unit", answers);
        assertFalse(sdk.showRewardedAd(answers, "shop", "a"));

        Answers loaded = new Answers();
        List<String> init = new ArrayList<>();
        sdk.initAd(() -> init.add("initialised"));
        sdk.getRewardedAd("unit", loaded);
        // A loaded ad shows once and records "rewarded"; a second show without a new load returns
        // false and records nothing.
        assertTrue(sdk.showRewardedAd(loaded, "shop", "a"));
        assertFalse(sdk.showRewardedAd(loaded, "shop", "a"));
        sdk.getRewardedAd("unit", loaded);
        // The debugger call is checked only through the AppLovin stub's log line.
        sdk.showMediationDebugger();

        assertEquals(Arrays.asList("ad failed"), answers.all);
        assertEquals(Arrays.asList("initialised"), init);
        assertEquals(Arrays.asList("ad loaded", "rewarded", "ad loaded"), loaded.all);
        assertEquals(Arrays.asList("showMediationDebugger"), Host.logs("AppLovinSdk"));
    }

    @Test
    public void consentIsRecordedAndPrivacyOptionsShow() {
        // Privacy options are shown once before warriorUMP() and once after it, and the two
        // dialogs' messages show that consent was recorded in between.
        sdk.showPrivacyOption();
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        sdk.warriorUMP();
        sdk.showPrivacyOption();
        AlertDialog after = (AlertDialog) ShadowAlertDialog.getLatestDialog();

        assertEquals(Arrays.asList("warriorUMP: yyyyy", "warriorUMP: zzzzzzzzz"), Host.logs("Warrior"));
        assertTrue(before.isShowing() && after.isShowing());
        assertEquals("No consent given yet.", ((TextView) before.findViewById(android.R.id.message)).getText().toString());
        assertEquals("You have given consent.", ((TextView) after.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void ratingDialogHasLaterOnlyWhenAllowed() {
        // With true, the negative button is a visible "Later"; with false, that button is gone but
        // the dialog still shows.
        sdk.warriorStarEvaluation(true);
        AlertDialog withLater = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        sdk.warriorStarEvaluation(false);
        AlertDialog withoutLater = (AlertDialog) ShadowAlertDialog.getLatestDialog();

        assertEquals(View.VISIBLE, withLater.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("Later", withLater.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.GONE, withoutLater.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertTrue(withoutLater.isShowing());
    }

    @Test
    public void crashThrowsOnTheUiThread() {
        // crash() must throw from this call itself; if execution reaches the line after the try
        // block, no exception was thrown and the test fails.
        try {
            sdk.crash();
        } catch (RuntimeException e) {
            assertEquals("Test Crash", e.getMessage());
            return;
        }
        throw new AssertionError("no crash");
    }
}
