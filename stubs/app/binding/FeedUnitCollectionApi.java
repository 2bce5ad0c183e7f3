// Stand-in for the host app's interface FeedUnitCollectionApi: the feed unit collection's contract.
package app.binding;

import com.facebook.graphql.model.GraphQLFeedUnitEdge;
import com.google.common.collect.ImmutableList;

import java.util.List;

import kotlin.jvm.functions.Function1;

public interface FeedUnitCollectionApi {
    boolean addEdge(GraphQLFeedUnitEdge edge);

    FeedUnit getLast();

    FeedUnit getUnitAt(int index);

    List filter(Function1 predicate);

    int indexOf(FeedUnit unit);

    ImmutableList toImmutableList();

    ImmutableList firstN(int count);

    void updateEdge(GraphQLFeedUnitEdge edge);

    void clear();

    int size();
}
