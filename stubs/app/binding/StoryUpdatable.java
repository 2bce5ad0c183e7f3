// Stand-in for the host app's interface StoryUpdatable: an item a story change can update.
package app.binding;

public interface StoryUpdatable {
    CollectionItem applyTo(StoryChange change);

    boolean appliesTo(StoryChange change);
}
