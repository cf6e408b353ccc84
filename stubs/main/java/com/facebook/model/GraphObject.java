// Stand-in for the Facebook SDK's GraphObject (a sign-in service, not rebuilt): an object with an id.
package com.facebook.model;

public interface GraphObject {
    String getId();
}
