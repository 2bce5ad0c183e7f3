// Stand-in for the host app's class Section: a built section of a section tree (A00 holds its column).
package app.binding;

public class Section {
    public Object A00;

    public Section(Object column) {
        this.A00 = column;
    }

    public static SectionBuilder builder(RenderContext renderContext) {
        return new SectionBuilder(renderContext);
    }
}
