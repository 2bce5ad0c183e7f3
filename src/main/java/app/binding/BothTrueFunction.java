package app.binding;

import X._0DL;
import X._0Vy;

public final class BothTrueFunction extends _0Vy implements _0DL {
    public final int caseId;

    public BothTrueFunction(int id) {
        super(2);
        this.caseId = id;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        boolean z = false;
        // Both arguments are converted before the test, so each conversion runs even when the
        // first is false.
        boolean asBoolean = CollectionFactory.asBoolean(obj);
        boolean asBoolean2 = CollectionFactory.asBoolean(obj2);
        if (asBoolean && asBoolean2) {
            z = true;
        }
        return Boolean.valueOf(z);
    }
}
