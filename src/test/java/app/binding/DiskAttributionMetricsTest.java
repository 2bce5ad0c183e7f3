/*
 * Checks DiskAttributionMetrics arithmetic on per-directory read and write counts. A helper builds
 * instances from key, reads, writes triples. The test checks that merge sums counts per key
 * without touching its receiver, that diff subtracts and drops unchanged keys, and that a diff
 * against null yields an equal deep copy.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Map;

import org.junit.Test;

public class DiskAttributionMetricsTest {

    /**
     * Arguments come in triples, so ("cache", 5, 2) becomes one DirectoryMetrics with 5 reads and
     * 2 writes. A length that is not a multiple of three runs past the array.
     */
    private static DiskAttributionMetrics metrics(Object... keyReadsWrites) {
        DiskAttributionMetrics metrics = new DiskAttributionMetrics();
        for (int i = 0; i < keyReadsWrites.length; i += 3) {
            DirectoryMetrics dir = new DirectoryMetrics();
            dir.numReads = (Integer) keyReadsWrites[i + 1];
            dir.numWrites = (Integer) keyReadsWrites[i + 2];
            metrics.directoryMetricsMap.put(keyReadsWrites[i], dir);
        }
        return metrics;
    }

    @Test
    public void mergeAddsCountsAndDiffKeepsOnlyChanges() {
        DiskAttributionMetrics earlier = metrics("cache", 5, 2, "files", 1, 0);
        DiskAttributionMetrics added = metrics("cache", 1, 1, "databases", 3, 0);

        DiskAttributionMetrics merged = (DiskAttributionMetrics) earlier.merge(added, null);
        assertEquals(metrics("cache", 6, 3, "files", 1, 0, "databases", 3, 0), merged);
        assertEquals(metrics("cache", 5, 2, "files", 1, 0), earlier);

        // Cache gives 6-5 = 1 and 3-2 = 1. Files nets 0 and 0, so it is dropped. Databases is
        // absent from earlier, so it is kept whole.
        DiskAttributionMetrics diff = (DiskAttributionMetrics) merged.diff(earlier, new DiskAttributionMetrics());
        assertEquals(metrics("cache", 1, 1, "databases", 3, 0), diff);
        assertEquals("DirectoryMetrics{numReads=1, numWrites=1}", diff.directoryMetricsMap.get("cache").toString());

        // With no previous the diff is a full copy, unchanged entries included.
        DiskAttributionMetrics copy = (DiskAttributionMetrics) merged.diff(null, null);
        assertEquals(merged, copy);
        assertEquals(merged.hashCode(), copy.hashCode());
        for (Object entry : copy.directoryMetricsMap.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            // Every DirectoryMetrics in the copy must be a different object from the one in
            // merged, so changing one does not change the other.
            assertNotSame(merged.directoryMetricsMap.get(e.getKey()), e.getValue());
        }
    }
}
