/*
 * Immutable record of one library path together with the modification time and size captured for
 * it.
 */
package app.binding;

public final class LibraryFileInfo {
    public final String path;
    public final long lastModified;
    public final long size;

    public LibraryFileInfo(String path, long lastModified, long size) {
        this.path = path;
        this.lastModified = lastModified;
        this.size = size;
    }
}
