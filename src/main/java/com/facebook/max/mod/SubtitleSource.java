package com.facebook.max.mod;

/** Finds the video id behind a Reel menu request or model. */
public final class SubtitleSource {
    private SubtitleSource() {}

    /** The request goes in the first slot; the second slot is for a model. */
    public static Object[] capture(Object request) {
        return new Object[] {request, null};
    }

    /**
     * Tries the request's player params first, then the model as a story, then the model's player
     * params. Only an id of digits is returned.
     */
    public static String videoId(Object[] captured) {
        if (captured == null) return null;
        Object request = captured.length > 0 ? captured[0] : null;
        Object model = captured.length > 1 ? captured[1] : null;
        String id = VideoUrlFinder.playerId(request);
        if (id == null) id = StoryVideo.id(model);
        if (id == null) id = VideoUrlFinder.playerId(model);
        return id != null && id.matches("[0-9]+") ? id : null;
    }
}
