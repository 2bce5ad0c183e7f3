/*
 * Holds read and write counters for one directory, with value equality over both counts and a
 * string form such as "DirectoryMetrics{numReads=3, numWrites=5}".
 */
package app.binding;

public final class DirectoryMetrics {
    public long numReads;
    public long numWrites;

    public DirectoryMetrics() {
    }

    /**
     * The int parameter is ignored, so both constructors leave both counts at zero.
     */
    public DirectoryMetrics(int i) {
    }

    @Override
    public final String toString() {
        return StringFormatter.formatStrLongStrLongStr(
                "DirectoryMetrics{numReads=",
                ", numWrites=",
                "}",
                numReads,
                numWrites);
    }

    @Override
    public final int hashCode() {
        int readsHash = IntUtils.hashLong(numReads);
        return IntUtils.combineHash(numWrites, readsHash);
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj
        || obj != null && IntUtils.sameClass(this, obj) && numReads == ((DirectoryMetrics) obj).numReads && numWrites == ((DirectoryMetrics) obj).numWrites;
    }
}
