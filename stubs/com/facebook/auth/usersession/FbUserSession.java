// Stand-in for the host app's class com.facebook.auth.usersession.FbUserSession: the signed-in user.
package com.facebook.auth.usersession;

public class FbUserSession {
    /** The user id. */
    public String A02;

    public FbUserSession(String userId) {
        this.A02 = userId;
    }
}
