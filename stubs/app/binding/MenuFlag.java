// Stand-in for the host app's enum MenuFlag: layout flags of a controls menu.
package app.binding;

public enum MenuFlag {
    OPT_IN,
    OPT_OUT,
    PREFERENCE,
    SINGLE_LIST
}
