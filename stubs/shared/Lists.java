// Stand-in for the host app's class shared.Lists: an empty list sized for the given collection.
package shared;

import java.util.ArrayList;
import java.util.Collection;

public final class Lists {
    private Lists() {
    }

    public static ArrayList newArrayList(Collection sizeOf) {
        return new ArrayList(sizeOf.size());
    }
}
