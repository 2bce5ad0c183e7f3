// Stand-in for the host app's class RenderContext: the context components are rendered in.
package app.binding;

public class RenderContext {
}
