// Stand-in for the host app's class com.facebook.navigation.navbar.legacy.search.WordmarkNavigationBar: the Home title bar.
package com.facebook.navigation.navbar.legacy.search;

import android.content.Context;
import android.widget.FrameLayout;

public class WordmarkNavigationBar extends FrameLayout {
    public WordmarkNavigationBar(Context context) {
        super(context);
    }
}
