// Stand-in for the host app's class com.facebook.stories.viewer.activity.StoryViewerActivity: the Story viewer.
package com.facebook.stories.viewer.activity;

import android.app.Activity;

public class StoryViewerActivity extends Activity {
}
