// Stand-in for the host app's interface MediaModel: a media model.
package app.binding;

public interface MediaModel extends CachedModel {
}
