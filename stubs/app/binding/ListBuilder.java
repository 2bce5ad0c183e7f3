// Stand-in for the host app's interface ListBuilder: a component list that takes a footer.
package app.binding;

public interface ListBuilder {
    void setFooter(FooterSpec footer);
}
