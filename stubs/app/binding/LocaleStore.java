// Stand-in for the host app's class LocaleStore: the app's locale store (held by LocaleResolver).
package app.binding;

public class LocaleStore {
}
