// Stand-in for the host app's class com.facebook.graphql.model.GraphQLMedia: an attachment's media.
package com.facebook.graphql.model;

import com.facebook.graphql.modelutil.BaseModelWithTree;

public class GraphQLMedia extends BaseModelWithTree {
    public String typeName;

    public String getTypeName() {
        return typeName;
    }
}
