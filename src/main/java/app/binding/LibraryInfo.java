/*
 * Holds a library's name and path with one offset and size, plus arrays of offsets and sizes; the
 * constructor stores the caller's arrays without copying them.
 */
package app.binding;

public final class LibraryInfo {
    public final String name;
    public final long offset;
    public final long[] offsets;
    public final String path;
    public final long size;
    public final long[] sizes;

    public LibraryInfo(String name, String path, long[] offsets, long[] sizes, long offset, long size) {
        this.name = name;
        this.path = path;
        this.offset = offset;
        this.size = size;
        this.offsets = offsets;
        this.sizes = sizes;
    }
}
