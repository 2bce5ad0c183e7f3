// Stand-in for the host app's class app.binding.ColdStartCategoryResolver: holds the resolver it is given.
package app.binding;

public class ColdStartCategoryResolver {
    public Resolver resolver;

    public interface Resolver {
        LoadSource resolve(int category);
    }
}
