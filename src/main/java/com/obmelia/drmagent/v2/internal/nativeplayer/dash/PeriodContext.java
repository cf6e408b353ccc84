/*
 * Holds the mutable state the manifest parser shares across the MPD, Period, AdaptationSet and
 * Representation levels: the current base URL, the inherited segment template and the attributes
 * of the Representation being built. The parser saves and restores these fields around each level.
 * It also turns stored locations into resolved ones: expandTemplate fills $...$ placeholders from
 * the current Representation and a segment, and resolveUrl joins the result to the base URL.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.dash;

import java.net.MalformedURLException;
import java.net.URL;

final class PeriodContext {
  /**
   * Set once any SegmentTimeline is parsed and kept for the whole manifest; it limits
   * totalDuration to the first timeline.
   */
  boolean hasTimeline;
  public AdaptationSetContext _segmentTemplate;
  public String adaptationSetId;
  public int bandwidth;
  /**
   * Tells whether the current level has already applied a BaseURL.
   */
  public boolean baseUrlResolved;
  public boolean bitstreamSwitching;
  public String codecs;
  public int height;
  /**
   * Null, the marker "cenc", or decoded data.
   */
  public Object protectionData;
  public String lang;
  /**
   * Period timing in seconds.
   */
  public double periodDuration;
  public double periodStart;
  public double presentationDuration;
  public String representationId;
  public int width;
  public URL baseUrl;
  public String mimeType;

  PeriodContext(URL baseUrl) {
    super();
    this.hasTimeline = false;
    this._segmentTemplate = new AdaptationSetContext();
    this.baseUrl = baseUrl;
  }

  // Replaces $Identifier$ placeholders of a URL template
  public final RangedUrl expandTemplate(RangedUrl rangedUrl, SegmentInfo segment) throws MalformedURLException {
    if(rangedUrl == null) {
      return rangedUrl;
    }

    if((rangedUrl.url instanceof URL)) {
      return rangedUrl;
    }

    String template = (String) rangedUrl.url;
    StringBuilder builder = new StringBuilder();
    boolean insideIdentifier = false;
    int position = 0;
    // The template is split on '$'. Parts alternate between literal text and identifiers, starting
    // with literal text, so $$ yields a single dollar sign.
    while(position < template.length()) {
      int end = template.indexOf('$', position);
      if(end == -1) {
        end = template.length();
      }

      String part = template.substring(position, end);
      position = end + 1;
      if(!insideIdentifier) {
        builder.append(part);
      }
      else if(part.equals("")) {
        builder.append('$');
      }
      else {
        // A suffix from % onward is the String.format pattern, and %01d prints the plain number.
        // Example: $Number%05d$ with segment number 42 gives 00042.
        String format = "%01d";
        int formatStart = part.indexOf('%');
        if(formatStart != -1) {
          format = part.substring(formatStart);
          part = part.substring(0, formatStart);
        }

        // RepresentationID is inserted as it is. Number and Time need a non-null segment, and an
        // unknown name is written out without its dollar signs.
        if(part.equals("RepresentationID")) {
          part = this.representationId;
        }
        else {
          Long value = null;
          if(part.equals("Bandwidth")) {
            value = Long.valueOf(((long)this.bandwidth));
          }
          else if(part.equals("Number")) {
            value = Long.valueOf(((long)segment.number));
          }
          else if(part.equals("Time")) {
            value = Long.valueOf(segment.startTime);
          }

          if(value != null) {
            part = String.format(format, value);
          }
        }

        builder.append(part);
      }

      if(!insideIdentifier) {
        insideIdentifier = true;
        continue;
      }

      insideIdentifier = false;
    }

    // The original range is carried over to the resolved result.
    return this.resolveUrl(builder.toString(), rangedUrl.range);
  }

  public final RangedUrl resolveUrl(String path, String range) throws MalformedURLException {
    URL base = this.baseUrl;
    URL resolved = base;
    // A null path gives the base URL itself; a relative path is resolved against it by
    // java.net.URL.
    if(path != null) {
      resolved = new URL(base, path);
    }

    return new RangedUrl(resolved, range);
  }
}
