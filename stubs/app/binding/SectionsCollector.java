// Stand-in for the host app's class SectionsCollector: collects the sections of a section tree (A00 and result are the tree).
package app.binding;

public class SectionsCollector {
    public final SectionTree A00 = new SectionTree();
    public final SectionTree result = A00;

    public void add(SectionBuilder builder) {
        A00.A00.add(builder.build());
    }

    public void addSection(Section section) {
        A00.A00.add(section);
    }
}
