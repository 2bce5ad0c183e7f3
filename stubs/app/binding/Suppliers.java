// Stand-in for the host app's class Suppliers: reads an int supplier.
package app.binding;

import kotlin.jvm.functions.Function0;

public final class Suppliers {
    private Suppliers() {
    }

    public static int getAsInt(Function0 supplier) {
        return ((Number) supplier.invoke()).intValue();
    }
}
