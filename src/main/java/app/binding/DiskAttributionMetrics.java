/*
 * Keeps per-directory read and write counts in a map and supports subtracting, summing and copying
 * whole snapshots. diff, merge and assign fill the result's map with new DirectoryMetrics objects,
 * so the result shares no counter objects with its inputs. diff and merge accept an output object
 * to reuse and allocate a new one when it is null.
 */
package app.binding;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DiskAttributionMetrics extends MergeableMetrics {
    public Map directoryMetricsMap;

    @Override
    public final MergeableMetrics diff(MergeableMetrics previousMetrics, MergeableMetrics outputMetrics) {
        DiskAttributionMetrics previous = (DiskAttributionMetrics) previousMetrics;
        DiskAttributionMetrics other = (DiskAttributionMetrics) outputMetrics;
        if (other == null) {
            other = new DiskAttributionMetrics();
        }
        if (previous == null) {
            other.directoryMetricsMap = copyMetricsMap(this.directoryMetricsMap);
        } else {
            // The output's existing map is reused, so clearing it removes entries left from an
            // earlier use.
            other.directoryMetricsMap.clear();
            Iterator iterator = AppUtils.entryIterator(this.directoryMetricsMap);
            while (iterator.hasNext()) {
                Map.Entry entry = AppUtils.nextEntry(iterator);
                Object key = entry.getKey();
                DirectoryMetrics metricsObj = (DirectoryMetrics) entry.getValue();
                Preconditions.checkNotNullParameter(metricsObj, 0);
                DirectoryMetrics diff = new DirectoryMetrics(0);
                diff.numReads = metricsObj.numReads;
                diff.numWrites = metricsObj.numWrites;
                if (previous.directoryMetricsMap.containsKey(key)) {
                    DirectoryMetrics previousForReads = (DirectoryMetrics) previous.directoryMetricsMap.get(key);
                    // A key that maps to null in previous counts as zero.
                    diff.numReads -= previousForReads != null ? previousForReads.numReads : 0L;
                    DirectoryMetrics previousForWrites = (DirectoryMetrics) previous.directoryMetricsMap.get(key);
                    diff.numWrites -= previousForWrites != null ? previousForWrites.numWrites : 0L;
                }
                if (diff.numReads == 0L && diff.numWrites == 0L) {
                    continue;
                }
                other.directoryMetricsMap.put(key, diff);
            }
        }
        return other;
    }

    @Override
    public final MergeableMetrics merge(MergeableMetrics addedMetrics, MergeableMetrics outputMetrics) {
        DiskAttributionMetrics added = (DiskAttributionMetrics) addedMetrics;
        DiskAttributionMetrics dst = (DiskAttributionMetrics) outputMetrics;
        if (dst == null) {
            dst = new DiskAttributionMetrics();
        }
        dst.directoryMetricsMap = copyMetricsMap(this.directoryMetricsMap);
        if (added != null) {
            Iterator iterator = AppUtils.entryIterator(added.directoryMetricsMap);
            while (iterator.hasNext()) {
                Map.Entry entry = AppUtils.nextEntry(iterator);
                Object key = entry.getKey();
                DirectoryMetrics metrics = (DirectoryMetrics) entry.getValue();
                Preconditions.checkNotNullParameter(key, 0);
                if (!dst.directoryMetricsMap.containsKey(key)) {
                    dst.directoryMetricsMap.put(key, new DirectoryMetrics(0));
                }
                Object sumForReads = dst.directoryMetricsMap.get(key);
                Preconditions.checkValueNotNull(sumForReads);
                ((DirectoryMetrics) sumForReads).numReads += metrics.numReads;
                if (!dst.directoryMetricsMap.containsKey(key)) {
                    dst.directoryMetricsMap.put(key, new DirectoryMetrics(0));
                }
                Object sumForWrites = dst.directoryMetricsMap.get(key);
                Preconditions.checkValueNotNull(sumForWrites);
                ((DirectoryMetrics) sumForWrites).numWrites += metrics.numWrites;
            }
        }
        return dst;
    }

    @Override
    public final void assign(MergeableMetrics metrics) {
        DiskAttributionMetrics that = (DiskAttributionMetrics) metrics;
        Preconditions.checkNotNullParameter(that, 0);
        this.directoryMetricsMap = copyMetricsMap(that.directoryMetricsMap);
    }

    @Override
    public final String toString() {
        return IntUtils.closeBrace(AppUtils.mapToString(this.directoryMetricsMap, "DiskAttributionMetrics{"));
    }

    @Override
    public final int hashCode() {
        return this.directoryMetricsMap.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && IntUtils.sameClass(this, obj)) {
            DiskAttributionMetrics other = (DiskAttributionMetrics) obj;
            return Preconditions.areEqual(this.directoryMetricsMap, other.directoryMetricsMap);
        }
        return false;
    }

    /**
     * Builds a new map with the same keys and a new DirectoryMetrics for each entry that holds the
     * same two counts.
     */
    public static final HashMap copyMetricsMap(Map map) {
        HashMap newMap = AppUtils.newHashMap();
        Iterator iterator = AppUtils.entryIterator(map);
        while (iterator.hasNext()) {
            Map.Entry entry = AppUtils.nextEntry(iterator);
            Object key = entry.getKey();
            DirectoryMetrics metrics = (DirectoryMetrics) entry.getValue();
            Preconditions.checkNotNullParameter(metrics, 0);
            DirectoryMetrics copy = new DirectoryMetrics(0);
            copy.numReads = metrics.numReads;
            copy.numWrites = metrics.numWrites;
            newMap.put(key, copy);
        }
        return newMap;
    }

    public DiskAttributionMetrics() {
        this.directoryMetricsMap = AppUtils.newHashMap();
    }
}
