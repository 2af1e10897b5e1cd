// Stand-in for the maker's store review module: a plain rating dialog, with "Later" only when the
// game allows it.
package com.talviria.starEvaluation;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class WarriorStarEvaluation {
    private static WarriorStarEvaluation instance;

    public static WarriorStarEvaluation getInstance() {
        if (instance == null) {
            instance = new WarriorStarEvaluation();
        }
        return instance;
    }

    public void show(Activity activity, boolean canLater) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("Enjoying the game? Rate it in the store.")
                .setPositiveButton("Rate", (dialog, which) -> Log.i("WarriorStarEvaluation", "rate"));
        if (canLater) {
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }
}
