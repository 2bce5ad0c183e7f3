// Stand-in for the host app's class app.binding.AppComponent.
package app.binding;

public class AppComponent {
}
