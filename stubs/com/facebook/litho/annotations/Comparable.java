// Stand-in for the host app's annotation Comparable: marks a prop compared by the given type.
package com.facebook.litho.annotations;

public @interface Comparable {
    int type();
}
