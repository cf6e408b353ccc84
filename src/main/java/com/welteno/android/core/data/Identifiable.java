/*
 * Base type for loaded items: a string id, serializable and cloneable.
 */
package com.welteno.android.core.data;

import java.io.Serializable;

public interface Identifiable extends Serializable, Cloneable {

    String getId();
}
