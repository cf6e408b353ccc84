/*
 * Receives AmcView change events; AmcView logs any exception the listener throws.
 */
package com.welteno.ilite.amc;

public interface AmcViewListener {

  public void onChanged(AmcView view, AmcViewEvent event);

}
