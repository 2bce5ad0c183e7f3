// Stand-in for the host app's class SectionAppender: appends a group of menu items as a section's column.
package app.binding;

public final class SectionAppender {
    private SectionAppender() {
    }

    public static void append(MenuItems items, SectionsCollector collector, SectionBuilder builder) {
        for (ComponentSpec component : items.components) {
            builder.add(component);
        }
        collector.add(builder);
    }
}
