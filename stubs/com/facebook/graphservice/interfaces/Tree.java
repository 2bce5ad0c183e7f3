// Stand-in for the host app's interface com.facebook.graphservice.interfaces.Tree: a GraphQL response tree.
package com.facebook.graphservice.interfaces;

public interface Tree {
}
