// Stand-in for the host app's interface StoryHolder: an item that carries a story.
package app.binding;

import com.facebook.graphql.model.GraphQLStory;

public interface StoryHolder {
    GraphQLStory getStory();
}
