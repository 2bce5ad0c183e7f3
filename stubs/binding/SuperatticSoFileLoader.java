// Stand-in for the host app's class binding.SuperatticSoFileLoader: the page-optimizer's .so loader and its UffdLoader.
package binding;

import com.facebook.superpack.superattic.PageOptimizerUffdHandler;
import com.facebook.superpack.superattic.UffdLoader;

public class SuperatticSoFileLoader extends SoFileLoader {
    public static UffdLoader uffdLoader;

    public final PageOptimizerUffdHandler handler;
    public final boolean prefetchEnabled;
    public final boolean prefetchAlt;
    public final boolean useReadPrefetch;
    public final boolean lazyLoad;
    public final boolean loadFlag;

    public SuperatticSoFileLoader(PageOptimizerUffdHandler handler, boolean prefetchEnabled, boolean prefetchAlt,
            boolean useReadPrefetch, boolean lazyLoad, boolean loadFlag) {
        this.handler = handler;
        this.prefetchEnabled = prefetchEnabled;
        this.prefetchAlt = prefetchAlt;
        this.useReadPrefetch = useReadPrefetch;
        this.lazyLoad = lazyLoad;
        this.loadFlag = loadFlag;
        uffdLoader = new UffdLoader(handler);
    }
}
