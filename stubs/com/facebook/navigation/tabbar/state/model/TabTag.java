// Stand-in for the host app's class com.facebook.navigation.tabbar.state.model.TabTag: a main tab (A03 is its id).
package com.facebook.navigation.tabbar.state.model;

public class TabTag {
    public final long A03;

    public TabTag(long id) {
        this.A03 = id;
    }
}
