// Stand-in for the host app's class MobileConfig: config values by key (MobileConfigProvider.values).
package app.binding;

import com.facebook.mobileconfig.factory.MobileConfigUnsafeContext;

public class MobileConfig implements MobileConfigUnsafeContext {
    @Override
    public Object CGQ(long key) {
        return MobileConfigProvider.values.get(key);
    }

    @Override
    public boolean B6R(long key) {
        return Boolean.TRUE.equals(MobileConfigProvider.values.get(key));
    }
}
