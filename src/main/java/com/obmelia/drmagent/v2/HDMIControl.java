package com.obmelia.drmagent.v2;

/**
 * How output over HDMI is controlled for a content. The ordinal is handed to the native layer.
 */
public enum HDMIControl {
    DEFAULT
}
