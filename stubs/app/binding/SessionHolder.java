// Stand-in for the host app's class app.binding.SessionHolder: the process session.
package app.binding;

public final class SessionHolder {
    public static SessionHolder instance = new SessionHolder();

    public boolean defaultProcess;

    public static SessionHolder get() {
        return instance;
    }

    public boolean isDefaultProcess() {
        return defaultProcess;
    }

    public Object userSession;

    public Object getUserSession() {
        return userSession;
    }
}
