// Stand-in for the host app's class com.facebook.katana.immersiveactivity.ImmersiveActivity: the full-screen Reels viewer.
package com.facebook.katana.immersiveactivity;

import android.app.Activity;

public class ImmersiveActivity extends Activity {
}
