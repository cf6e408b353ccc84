package com.welteno.android.module.vod.search;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.widgets.search.SearchTask;

import java.util.ArrayList;
import java.util.List;

class HiddenFilterTask extends SearchTask {

  final PurchaseSearch owner;

  public HiddenFilterTask(PurchaseSearch adapter, String substr) {
    super(adapter, substr);
    this.owner = adapter;
  }

  /**
   * Returns a new list with only the programs whose isAdult() is false. Every entry must be a
   * Program or the cast throws.
   */
  private List<Identifiable> filterHidden(List<Identifiable> entries){
    List<Identifiable> result = new ArrayList<Identifiable>();
    for(Identifiable asset: entries){
      Program program = (Program)asset;
      if(! program.isAdult()){
        result.add(program);
      }
    }
    return result;
  }

  @Override
  protected List<Identifiable> doSearch(String... substrs) {
    List<Identifiable> result = super.doSearch(substrs);
    // The filter runs on the base search's results.
    if(owner.hideOwned){
      return filterHidden(result);
    }else{
      return result;
    }
  }

}
