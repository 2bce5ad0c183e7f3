// Stand-in for the host app's interface ShareableStoryItem: a shareable item a story change can update.
package app.binding;

public interface ShareableStoryItem {
    CollectionItem applyTo(StoryChange change);

    boolean appliesTo(StoryChange change);
}
