// Stand-in for the host app's class com.facebook.video.common.playerorigin.PlayerOrigin: where a player was opened.
package com.facebook.video.common.playerorigin;

public class PlayerOrigin {
    public final String name;

    public PlayerOrigin(String name) {
        this.name = name;
    }
}
