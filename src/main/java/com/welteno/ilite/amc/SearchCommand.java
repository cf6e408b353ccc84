package com.welteno.ilite.amc;

import com.welteno.ilite.jni.AMCVIEWCommand;

public class SearchCommand extends AmcCommand {

  public SearchCommand(String containerId, String filter, String sorting, int startIndex, int offset) {
    this(containerId, filter, sorting, startIndex, offset, 0);
  }

  public SearchCommand(String containerId, String filter, String sorting, int startIndex, int offset, int flags) {
    super(new AMCVIEWCommand(AmcViewCommand.AMC_VIEW_COMMAND_SEARCH.getCode(),
                             containerId, filter, sorting, startIndex, offset, flags));
  }

}
