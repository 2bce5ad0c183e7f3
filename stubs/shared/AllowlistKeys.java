// Stand-in for the host app's class shared.AllowlistKeys: the known caller allowlists.
package shared;

public final class AllowlistKeys {
    public static final AllowlistKey INSTAGRAM = new AllowlistKey();

    private AllowlistKeys() {
    }
}
