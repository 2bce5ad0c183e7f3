// Stand-in for the host app's class app.binding.MqttHandle: the handle a MqttFactory made.
package app.binding;

import android.content.Context;

public class MqttHandle {
    public final Context context;
    public final String name;

    public MqttHandle(Context context, String name) {
        this.context = context;
        this.name = name;
    }
}
