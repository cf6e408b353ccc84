/*
 * An empty final class that declares no fields or methods.
 */
package com.welteno.android.module.live;

public final class LiveResourceHolder {
}
