// Stand-in for the host app's class TextSpec: a text spec.
package app.binding;

public class TextSpec extends TextSpecBase {
}
