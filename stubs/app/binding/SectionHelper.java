// Stand-in for the host app's class SectionHelper: builds a section around one component.
package app.binding;

public final class SectionHelper {
    private SectionHelper() {
    }

    public static Section wrap(ComponentSpec component, SectionBuilder builder) {
        builder.add(component);
        return builder.build();
    }
}
