// Stand-in for the host app's class MenuModel: the props of the controls menu.
package app.binding;

public class MenuModel {
    public HeaderModel header;
    public MenuContent content;
    public MenuFlags flags;
    public Object listConfig;

    public MenuModel(HeaderModel header, MenuContent content, MenuFlags flags, Object listConfig) {
        this.header = header;
        this.content = content;
        this.flags = flags;
        this.listConfig = listConfig;
    }
}
