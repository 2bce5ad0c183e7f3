// Stand-in for the host app's class app.binding.EmptySets.
package app.binding;

import java.util.Collections;
import java.util.Set;

public final class EmptySets {
    public static final Set<String> set = Collections.emptySet();
}
