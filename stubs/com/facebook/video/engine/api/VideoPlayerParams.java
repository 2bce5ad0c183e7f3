// Stand-in for the host app's class com.facebook.video.engine.api.VideoPlayerParams: a player's video id (A0x) and data source (A0d).
package com.facebook.video.engine.api;

public class VideoPlayerParams {
    public final String A0x;
    public final VideoDataSource A0d;

    public VideoPlayerParams(String videoId, VideoDataSource source) {
        this.A0x = videoId;
        this.A0d = source;
    }
}
