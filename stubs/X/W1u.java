// Stand-in for the host app's class X.W1u: a video player with its params and the surface view it renders to.
package X;

import android.view.View;

import com.facebook.video.engine.api.VideoPlayerParams;

public class W1u {
    public VideoPlayerParams params;
    public View surface;

    public W1u(VideoPlayerParams params, View surface) {
        this.params = params;
        this.surface = surface;
    }

    public VideoPlayerParams getVideoPlayerParams() {
        return params;
    }

    public View getSurfaceView() {
        return surface;
    }
}
