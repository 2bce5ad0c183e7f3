// Stand-in for the host app's annotation Prop: marks a component prop.
package com.facebook.litho.annotations;

import app.binding.PropResType;

public @interface Prop {
    PropResType resType();
}
