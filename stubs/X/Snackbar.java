// Stand-in for the host app's "post saved" snackbar (an X class whose name the mod never uses; it calls A08(int) to dismiss).
package X;

import java.util.ArrayList;
import java.util.List;

public class Snackbar {
    public final List<Integer> dismissals = new ArrayList<>();

    public void A08(int reason) {
        dismissals.add(reason);
    }
}
