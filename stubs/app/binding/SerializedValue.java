// Stand-in for the host app's class app.binding.SerializedValue: the form a lazy value is serialised in.
package app.binding;

import java.io.Serializable;

public final class SerializedValue implements Serializable {
    public final Object value;

    public SerializedValue(Object value) {
        this.value = value;
    }
}
