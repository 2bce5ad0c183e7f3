// Stand-in for the host app's class com.facebook.katana.LoginActivity: the app's entry activity.
package com.facebook.katana;

import android.app.Activity;

public class LoginActivity extends Activity {
}
