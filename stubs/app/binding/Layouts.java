// Stand-in for the host app's class Layouts: wraps a container in the header layout.
package app.binding;

import com.facebook.fds.core.theme.component.FDSColors;

public final class Layouts {
    private Layouts() {
    }

    public static Object[] wrap(HeaderModel header, FDSColors colors, RenderContext renderContext, Object container) {
        return new Object[] {header, container};
    }
}
