// Stand-in for the host app's class com.facebook.graphql.model.GraphQLStoryAttachment: a story attachment.
package com.facebook.graphql.model;

import java.util.ArrayList;
import java.util.List;

public class GraphQLStoryAttachment implements java.io.Serializable {
    public GraphQLMedia media;
    public List<GraphQLStoryAttachment> children = new ArrayList<>();

    public GraphQLMedia A01() {
        return media;
    }

    public List<GraphQLStoryAttachment> A09() {
        return children;
    }
}
