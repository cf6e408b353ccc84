/*
 * Builds a native search command from search criteria, sort criteria, filter, start index, count
 * and flags. The five-argument constructor passes flags 0.
 */
package com.welteno.ilite.amc;

import com.welteno.ilite.jni.AMCVIEWCommand;

public class SearchCommand extends AmcCommand {

  public SearchCommand(String searchCriteria, String sortCriteria, String filter, int startIndex, int count) {
    this(searchCriteria, sortCriteria, filter, startIndex, count, 0);
  }

  public SearchCommand(String searchCriteria, String sortCriteria, String filter, int startIndex, int count, int flags) {
    super(new AMCVIEWCommand(AmcViewCommand.AMC_VIEW_COMMAND_SEARCH.getCode(),
                             searchCriteria, sortCriteria, filter, startIndex, count, flags));
  }

}
