// Stand-in for the host app's class FDSColors: resolves the header background colour.
package com.facebook.fds.core.theme.component;

import app.binding.HeaderModel;
import app.binding.RenderContext;

public class FDSColors {
    public static final FDSColors A00 = new FDSColors();

    public int A0B(HeaderModel header, RenderContext renderContext) {
        return header.backgroundColor;
    }
}
