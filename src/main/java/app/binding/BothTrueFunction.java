/*
 * Two-argument function that converts each argument with CollectionFactory.asBoolean and returns a
 * boxed Boolean that is true only when both convert to true.
 */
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
    public final Object invoke(Object first, Object second) {
        boolean firstTrue = CollectionFactory.asBoolean(first);
        boolean secondTrue = CollectionFactory.asBoolean(second);
        return Boolean.valueOf(firstTrue && secondTrue);
    }
}
