// Stand-in for the host app's class com.facebook.analytics.brandsafety.AdjacencyProviderStorage: the adjacency data providers by surface and page type.
package com.facebook.analytics.brandsafety;

import java.util.HashMap;
import java.util.Map;

public class AdjacencyProviderStorage {
    public final Map<Object, Object> surfaceTypeAdjacencyDataProviders = new HashMap<>();
    public final Map<Object, Object> pageTypeAdjacencyDataProviders = new HashMap<>();
}
