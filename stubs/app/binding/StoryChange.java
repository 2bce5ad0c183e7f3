// Stand-in for the host app's class StoryChange: a change to a story.
package app.binding;

public class StoryChange {
}
