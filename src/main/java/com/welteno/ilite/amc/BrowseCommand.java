/*
 * Builds a native browse command from search criteria, sort criteria, filter, start index, count
 * and flags. The five-argument constructor passes flags 0.
 */
package com.welteno.ilite.amc;

import com.welteno.ilite.jni.AMCVIEWCommand;

public class BrowseCommand extends AmcCommand {

  public BrowseCommand(String searchCriteria, String sortCriteria, String filter, int startIndex, int count) {
    this(searchCriteria, sortCriteria, filter, startIndex, count, 0);
  }

  public BrowseCommand(String searchCriteria, String sortCriteria, String filter, int startIndex, int count, int flags) {
    super(new AMCVIEWCommand(AmcViewCommand.AMC_VIEW_COMMAND_BROWSE.getCode(),
                             searchCriteria, sortCriteria, filter, startIndex, count, flags));
  }

}
