/*
 * Pairs a location with an optional byte range. url holds a String while it is an unexpanded
 * template and a URL once resolved, and expandTemplate uses that type to decide whether to expand.
 * toString is for diagnostics.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.dash;

import java.net.URL;

final class RangedUrl {
  public String range;
  public Object url;

  public RangedUrl(String url) {
    super();
    this.url = url;
  }

  public RangedUrl(URL url, String range) {
    super();
    this.url = url;
    this.range = range;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("RangedURL{");
    builder.append("_url=");
    builder.append(this.url);
    builder.append(", _range=\'");
    builder.append(this.range);
    builder.append("\'");
    builder.append("}");
    return builder.toString();
  }
}
