// Stand-in for the host app's feed unit store of one feed page: its page (A02), user (A03) and edges.
package app.binding;

import com.facebook.auth.usersession.FbUserSession;
import com.facebook.graphql.model.GraphQLFeedUnitEdge;

import java.util.ArrayList;
import java.util.List;

public class FeedPageStore {
    public final FeedPage A02;
    public final FbUserSession A03;
    public final List<GraphQLFeedUnitEdge> edges = new ArrayList<>();

    public FeedPageStore(FeedPage page, FbUserSession session) {
        this.A02 = page;
        this.A03 = session;
    }

    /** The number of edges. */
    public int A06() {
        return edges.size();
    }

    /** The edge at an index. */
    public GraphQLFeedUnitEdge A0A(int index) {
        return edges.get(index);
    }

    /** Adds an edge. */
    public void A0J(GraphQLFeedUnitEdge edge) {
        edges.add(edge);
    }
}
