// Stand-in for the host app's class app.binding.ProcessInfoProvider.
package app.binding;

public class ProcessInfoProvider {
}
