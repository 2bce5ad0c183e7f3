// Stand-in for the host app's enum EntryKind: the kind of a navigation entry.
package app.binding;

public enum EntryKind {
    DIALOG
}
