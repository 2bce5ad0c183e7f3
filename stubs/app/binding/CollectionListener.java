// Stand-in for the host app's interface CollectionListener: change callbacks of the feed and video collections.
package app.binding;

import com.facebook.graphql.model.GraphQLFeedUnitEdge;
import com.facebook.graphql.model.GraphQLStory;

public interface CollectionListener {
    default void onItemRemoved(int index, Object unit, boolean notify) {
    }

    default void onItemReplaced(int index, Object old, GraphQLFeedUnitEdge edge, boolean notify) {
    }

    default void onItemAdding(CollectionItem item) {
    }

    default void onItemsInserted(CollectionItem item, Integer position) {
    }

    default void onStoryAdded(GraphQLStory story) {
    }

    default void onMediaAdded(MediaModel media) {
    }

    default void onItemsChanged() {
    }

    default void onStoryUpdated(GraphQLStory story) {
    }

    default void onItemsRemoved(CollectionItem item) {
    }

    default void onStoryRemoved(GraphQLStory story) {
    }

    default void onMediaRemoved(MediaModel media) {
    }
}
