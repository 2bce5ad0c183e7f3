// Stand-in for the host app's class FeedUnitEditor: the writable ids of a feed unit or its node.
package app.binding;

public class FeedUnitEditor {
    public String unitId;
    public String nestedKey;

    public static FeedUnitEditor editorFor(Object unit) {
        return (FeedUnitEditor) unit;
    }
}
