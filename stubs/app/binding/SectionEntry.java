// Stand-in for the host app's interface SectionEntry: a section of the sections list.
package app.binding;

public interface SectionEntry {
    Object items();
}
