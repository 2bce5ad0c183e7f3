// Stand-in for the host app's interface ItemCollection: a video home item collection.
package app.binding;

public interface ItemCollection {
}
