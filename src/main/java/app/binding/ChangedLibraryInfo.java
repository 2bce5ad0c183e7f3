/*
 * Immutable record of a library whose file differs from its saved state, holding the path plus the
 * recorded and the current modification times.
 */
package app.binding;

public final class ChangedLibraryInfo {
    public final String path;
    public final long recordedLastModified;
    public final long currentLastModified;

    public ChangedLibraryInfo(String path, long recordedLastModified, long currentLastModified) {
        this.path = path;
        this.recordedLastModified = recordedLastModified;
        this.currentLastModified = currentLastModified;
    }
}
