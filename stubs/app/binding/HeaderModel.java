// Stand-in for the host app's class HeaderModel: the menu header's layout and background colour.
package app.binding;

public class HeaderModel {
    public static final Object LAYOUT = new Object();
    public int backgroundColor;

    public HeaderModel(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
