// Stand-in for the host app's class FbSharedPreferences: string preferences by key.
package com.facebook.prefs.shared;

import java.util.HashMap;
import java.util.Map;

public class FbSharedPreferences {
    public final Map<Object, String> values = new HashMap<>();

    public String CGU(Object key) {
        return values.get(key);
    }
}
