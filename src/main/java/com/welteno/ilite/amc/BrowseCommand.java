package com.welteno.ilite.amc;

import com.welteno.ilite.jni.AMCVIEWCommand;

public class BrowseCommand extends AmcCommand {

  /**
   * Flags default to 0. startIndex and offset are passed unchanged to the native browse command.
   */
  public BrowseCommand(String containerId, String filter, String sorting, int startIndex, int offset) {
    this(containerId, filter, sorting, startIndex, offset, 0);
  }

  public BrowseCommand(String containerId, String filter, String sorting, int startIndex, int offset, int flags) {
    super(new AMCVIEWCommand(AmcViewCommand.AMC_VIEW_COMMAND_BROWSE.getCode(),
                             containerId, filter, sorting, startIndex, offset, flags));
  }

}
