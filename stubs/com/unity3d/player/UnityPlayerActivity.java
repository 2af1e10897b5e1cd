// Stand-in for the Unity engine's player activity: the engine itself is not here, so this is a
// plain Activity that the project's MainActivity extends.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
