/*
 * Holds one poll result; both flags stay false unless detection sets them.
 */
package com.obmelia.drmagent.v2.internal;

final class DisplayState {

  public boolean hdmiConnected;
  public boolean hdcpEnabled;

  public DisplayState() {
    this.hdmiConnected = false;
    this.hdcpEnabled = false;
  }

}
