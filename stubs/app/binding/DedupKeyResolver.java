// Stand-in for the host app's class DedupKeyResolver: the dedup key of a feed unit.
package app.binding;

public final class DedupKeyResolver {
    private DedupKeyResolver() {
    }

    public static String resolve(FeedUnit unit) {
        return unit.getUnitId();
    }
}
