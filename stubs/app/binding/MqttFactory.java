// Stand-in for the host app's class app.binding.MqttFactory: makes a MqttHandle for a name.
package app.binding;

import android.content.Context;

public class MqttFactory {
    public MqttHandle create(Context context, String name) {
        return new MqttHandle(context, name);
    }
}
