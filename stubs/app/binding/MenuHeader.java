// Stand-in for the host app's class MenuHeader: headline, subhead and footnote of a menu.
package app.binding;

public class MenuHeader {
    public CharSequence headline;
    public CharSequence subhead;
    public CharSequence footnote;

    public MenuHeader(CharSequence headline, CharSequence subhead, CharSequence footnote) {
        this.headline = headline;
        this.subhead = subhead;
        this.footnote = footnote;
    }
}
