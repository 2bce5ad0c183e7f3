// Stand-in for the host app's interface UnitMap: the keyed unit store behind FeedUnitCollection.
package app.binding;

import com.facebook.graphql.model.GraphQLFeedUnitEdge;

public interface UnitMap {
    Object put(String key, GraphQLFeedUnitEdge edge);

    int indexOfUnit(Object unit);

    void clear();
}
