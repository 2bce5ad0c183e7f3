// Stand-in for the host app's class com.facebook.graphql.modelutil.BaseModelWithTree: a model with cached strings.
package com.facebook.graphql.modelutil;

import java.util.HashMap;
import java.util.Map;

public class BaseModelWithTree implements java.io.Serializable {
    /** Cached strings by key (the field name's hashCode). */
    public final Map<Integer, String> strings = new HashMap<>();

    public String getCachedString(int key) {
        return strings.get(key);
    }
}
