// Stand-in for the host app's class com.facebook.graphql.model.GraphQLPeopleYouMayKnowFeedUnit: a "people you may know" unit.
package com.facebook.graphql.model;

public class GraphQLPeopleYouMayKnowFeedUnit {
}
