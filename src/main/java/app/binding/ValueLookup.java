/*
 * Interface exposing a count and a check for whether a given name and value pair is present.
 */
package app.binding;

public interface ValueLookup {
    int getCount();
    boolean containsEntry(String name, int value);
}
