// Stand-in for the host app's enum TextAppearances: text appearances of header rows.
package app.binding;

public enum TextAppearances {
    TITLE,
    SUBTITLE,
    BODY
}
