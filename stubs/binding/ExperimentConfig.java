// Stand-in for the host app's class binding.ExperimentConfig: page-optimizer experiment settings.
package binding;

import android.util.Log;

public class ExperimentConfig {
    public boolean soFileLoaderEnabled;
    public boolean prefetchEnabled;
    public boolean prefetchAltDisabled;
    public boolean reverseFlag;
    public boolean lazyLoad;
    public boolean loadFlag;
    public boolean profilerEnabled;
    public boolean staticOptimizerEnabled;
    public boolean optimizerEnabled;
    public boolean readaheadEnabled;
    public boolean libSigChainIntegrationDisabled;
    public boolean waitForDalvikInternals;
    public boolean libcoldstartFadviseBackgroundOnly;
    public int staticOptimizerMaxRangeCount;
    public int pageoptMaxExtendRangeBytes;
    public int pageoptMaxGapFill;
    public int prefaultsPerFault;
    public int readaheadWindow;
    public int profilerGranularityChunks;
    public int profileCount;
    public int profilerStartMode;
    public int profilerStopMode;
    public String extraDeps;

    public static void reportMissingField(String value) {
        Log.w("ExperimentConfig", "Missing config field, value " + value);
    }
}
