// Stand-in for the host app's interface CachedModel: a model with cached string fields.
package app.binding;

public interface CachedModel {
    String getCachedNullableString(int key);
}
