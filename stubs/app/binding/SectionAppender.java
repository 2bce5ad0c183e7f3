// Stand-in for the host app's class SectionAppender: appends a group of menu items as a section.
package app.binding;

public final class SectionAppender {
    private SectionAppender() {
    }

    public static void append(MenuItems items, SectionsCollector collector, SectionBuilder builder) {
        builder.items = items;
        collector.add(builder);
    }
}
