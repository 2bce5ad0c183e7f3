// Stand-in for the host app's class app.binding.NumberBase: base class of NumberParser.
package app.binding;

public abstract class NumberBase {
}
