// Stand-in for the host app's class com.facebook.graphql.model.GraphQLStory: a feed story.
package com.facebook.graphql.model;

import com.facebook.graphql.modelutil.BaseModelWithTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GraphQLStory extends BaseModelWithTree implements Serializable {
    /** The story's sponsored data; null for an organic story. */
    public Object sponsoredData;

    public Object A0g() {
        return sponsoredData;
    }

    /** The story's message (its text is the cached string "text"); null without one. */
    public BaseModelWithTree message;
    /** The story's attachments. */
    public List<GraphQLStoryAttachment> attachments = new ArrayList<>();

    public BaseModelWithTree A06() {
        return message;
    }

    public List<GraphQLStoryAttachment> A0m() {
        return attachments;
    }
}
