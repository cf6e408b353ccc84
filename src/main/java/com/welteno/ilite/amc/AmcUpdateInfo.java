/*
 * A read-only view of the native update data that AmcView.lock fills in: object count, starting
 * index and total matches.
 */
package com.welteno.ilite.amc;

import com.welteno.ilite.jni.AMCVIEWUpdateInfoT;

public class AmcUpdateInfo {
  private AMCVIEWUpdateInfoT info;

  AmcUpdateInfo(AMCVIEWUpdateInfoT info) {
    this.info = info;
  }

  public int getObjectsCount() {
    return info.objectsCount;
  }

  public int getStartingIndex() {
    return info.startingIndex;
  }

  public int getTotalMatches() {
    return info.totalMatches;
  }
}
