// Stand-in for the host app's class com.facebook.video.engine.api.VideoDataSource: a video's source URIs (A07, A08).
package com.facebook.video.engine.api;

import android.net.Uri;

public class VideoDataSource {
    public final Uri A07;
    public final Uri A08;

    public VideoDataSource(Uri first, Uri second) {
        this.A07 = first;
        this.A08 = second;
    }
}
