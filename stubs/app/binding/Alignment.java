// Stand-in for the host app's enum Alignment: text alignment.
package app.binding;

public enum Alignment {
    START
}
