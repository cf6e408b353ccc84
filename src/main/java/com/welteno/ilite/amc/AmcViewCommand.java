/*
 * Command codes that BrowseCommand and SearchCommand place in the native AMCVIEWCommand.
 */
package com.welteno.ilite.amc;

public enum AmcViewCommand {
  AMC_VIEW_COMMAND_BROWSE(0),
  AMC_VIEW_COMMAND_SEARCH(1),
  AMC_VIEW_COMMAND_WATCH(2)
  ;

  private final int code;

  private AmcViewCommand(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
