// Stand-in for the host app's class shared.AllowlistKey: names a caller allowlist.
package shared;

public class AllowlistKey {
}
