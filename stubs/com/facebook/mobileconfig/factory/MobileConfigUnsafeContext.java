// Stand-in for the host app's interface com.facebook.mobileconfig.factory.MobileConfigUnsafeContext: config lookups.
package com.facebook.mobileconfig.factory;

public interface MobileConfigUnsafeContext {
    boolean B6R(long key);

    /** Raw config value by key; null when unset. */
    default Object CGQ(long key) {
        return null;
    }
}
