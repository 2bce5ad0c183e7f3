/*
 * Restarts the host app in timed steps on the main thread. It shows a spinner and, after 250 ms,
 * kills the process id from the facebookmax_restart_pid extra if that id is positive and not this
 * process. A missing extra reads as -1, so nothing is killed. After another 300 ms it launches the
 * login activity in a cleared task, finishes, and kills its own process one second later.
 */
package com.facebook.max.mod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

public final class RestartActivity extends Activity {
    @Override public void onCreate(Bundle state) {
        setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        super.onCreate(state);
        setContentView(new ProgressBar(this));
        int previousPid = getIntent().getIntExtra("facebookmax_restart_pid", -1);
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
            if (previousPid > 0 && previousPid != android.os.Process.myPid()) {
                android.os.Process.killProcess(previousPid);
            }
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
                Intent launch = new Intent().setClassName(getPackageName(), "com.facebook.katana.LoginActivity");
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launch);
                finish();
                new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(
                        () -> android.os.Process.killProcess(android.os.Process.myPid()), 1000L);
            }, 300L);
        }, 250L);
    }
}
