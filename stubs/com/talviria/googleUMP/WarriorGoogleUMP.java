// Stand-in for the maker's consent module (Google UMP): consent is recorded at once, and the privacy
// options are a plain dialog on the SDK's activity.
package com.talviria.googleUMP;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.talviria.core.WarriorGame;

public class WarriorGoogleUMP {
    private static WarriorGoogleUMP instance;

    private boolean consented = false;

    public interface ConsentListener {
        void onConsentFinished();
    }

    public static WarriorGoogleUMP getInstance() {
        if (instance == null) {
            instance = new WarriorGoogleUMP();
        }
        return instance;
    }

    public void requestConsent(Activity activity, String testDeviceId, ConsentListener listener) {
        consented = true;
        Log.i("WarriorGoogleUMP", "consent recorded");
        listener.onConsentFinished();
    }

    public void showPrivacyOption() {
        new AlertDialog.Builder(WarriorGame.getInstance().getContext())
                .setTitle("Privacy options")
                .setMessage(consented ? "You have given consent." : "No consent given yet.")
                .setPositiveButton("OK", null)
                .show();
    }
}
