// Stand-in for the Facebook SDK's GraphUser (a sign-in service, not rebuilt): the signed-in user.
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getFirstName();
}
