// Stand-in for the host app's class com.facebook.graphql.model.GraphQLFeedUnitEdge: a feed edge holding one unit.
package com.facebook.graphql.model;

import app.binding.FeedUnit;
import app.binding.FeedUnitEditor;

import com.facebook.graphservice.interfaces.Tree;

import java.io.Serializable;

public class GraphQLFeedUnitEdge extends FeedUnitEditor implements FeedUnit, Tree, Serializable {
    public final Object node;
    public final int typeTag;

    public GraphQLFeedUnitEdge(Object node, int typeTag) {
        this.node = node;
        this.typeTag = typeTag;
    }

    public Object getNode() {
        return node;
    }

    @Override
    public String getUnitId() {
        return unitId;
    }

    public boolean isValidGraphServicesJNIModel() {
        return true;
    }

    public Tree asTree_DO_NOT_USE() {
        return this;
    }

    public int getTypeTag() {
        return typeTag;
    }
}
