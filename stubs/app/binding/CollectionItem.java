// Stand-in for the host app's interface CollectionItem: an item of a video home collection.
package app.binding;

import com.facebook.graphql.model.GraphQLStory;

public interface CollectionItem {
    boolean isPlaceholder();

    boolean hasChildren();

    VideoHomeItemCollection getChildren();

    CollectionItem withStory(GraphQLStory story);
}
