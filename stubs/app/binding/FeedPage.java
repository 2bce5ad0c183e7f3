// Stand-in for the host app's feed page type: which feed a unit store holds (A0g is the home feed).
package app.binding;

public final class FeedPage {
    public static final FeedPage A0g = new FeedPage("home");

    public final String name;

    public FeedPage(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
