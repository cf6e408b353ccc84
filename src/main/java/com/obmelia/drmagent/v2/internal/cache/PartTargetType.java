/*
 * Kinds of part target, stored in the stream by ordinal.
 */
package com.obmelia.drmagent.v2.internal.cache;

public enum PartTargetType {
    HTTP, BASIC
}
