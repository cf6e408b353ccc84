/*
 * Downloads a DASH manifest, parses it with a pull parser and builds a SegmentIndex for every
 * Representation, keyed by AdaptationSet id plus Representation id. load() fetches the text or
 * reuses text it already holds, finds the MPD element and hands off to parseMpd. parseMpd walks
 * Period, AdaptationSet and Representation elements while sharing one PeriodContext; each level
 * snapshots the base URL and segment template on entry and restores them on exit, so siblings
 * inherit only from their parent. The helper parsers consume their element up to its end tag and
 * return false for names they do not handle, so the caller can skip those. Protection data
 * collected along the way is exposed by getProtectionData, and isUpToDate tells when a live
 * manifest needs reloading.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.dash;

import com.obmelia.drmagent.v2.internal.DRMAgentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RequestMethod;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RetrievalRequest;
import com.obmelia.drmagent.v2.internal.media.RemoteResource;
import com.obmelia.drmagent.v2.utils.Base64;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class DashManifestParser extends RemoteResource implements Comparable {
  /**
   * Only hours, minutes and seconds after PT are matched; groups 2, 4 and 6 hold the numbers, and
   * the seconds group may carry a fraction.
   */
  private static final Pattern DURATION_PATTERN = Pattern.compile("PT((\\d+)H)?((\\d+)M)?((\\d+(.\\d+)?)S)?");
  /**
   * Created on the first load and then shared by every instance.
   */
  private static XmlPullParserFactory parserFactory;
  /**
   * Handed to each SegmentIndex built; set to null at the end of load.
   */
  private Map<String, SegmentIndex> _cache;
  /**
   * True when the MPD type attribute is dynamic; it decides whether the cached copy is deleted and
   * whether isUpToDate can expire.
   */
  public boolean dynamic;
  /**
   * Seconds, or null when the manifest gives no minimumUpdatePeriod.
   */
  public Double minimumUpdatePeriod;
  public Map<String, SegmentIndex> representations;
  /**
   * Seconds: the rounded mediaPresentationDuration, or -1 when that is absent or zero, replaced by
   * the sum of the first SegmentTimeline's entries when one is present.
   */
  public long totalDuration;
  /**
   * load downloads the manifest only while this is null; otherwise the held text is parsed as it
   * is.
   */
  private String manifestText;
  private XmlPullParser parser;
  private PeriodContext periodState;
  /**
   * Null, the marker "cenc", or decoded protection data, chosen as the Representations are built.
   */
  private Object protection;
  /**
   * Epoch milliseconds after which a dynamic manifest counts as stale.
   */
  private Long updateDeadline;
  /**
   * Sent as the request headers of the manifest retrieval.
   */
  private Map<String, List<String>> requestOptions;
  /**
   * Passed to HttpDataRetriever.retrieve together with the request.
   */
  private HttpDataRetriever.CacheLoader connectionContext;

  /**
   * Only stores its arguments; nothing is fetched or parsed until load.
   */
  DashManifestParser(URL url, Map<String, SegmentIndex> cache) {
    super(url, true);
    this.manifestText = null;
    this._cache = cache;
  }

  private boolean parseBaseUrl(String name) throws IOException, XmlPullParserException {
    if(!name.equals("BaseURL")) {
      return false;
    }

    // Reads events up to the BaseURL end tag. Every level clears baseUrlResolved on entry, so each
    // level applies its own first BaseURL, resolved against its parent's base.
    while(true) {
      int eventType = this.parser.next();
      // In XmlPullParser, 3 is END_TAG and 4 is TEXT.
      if(eventType == 3) {
        break;
      }

      int currentType = this.parser.getEventType();
      if(currentType != 4) {
        continue;
      }

      // Only the first BaseURL of a level is applied
      if(!this.periodState.baseUrlResolved) {
        this.periodState.baseUrl = new URL(this.periodState.baseUrl, this.parser.getText());
        this.periodState.baseUrlResolved = true;
      }
    }

    return true;
  }

  private boolean parseContentProtection(String name) throws IOException, XmlPullParserException {
    boolean handled = false;
    if(name.equals("ContentProtection")) {
      // The scheme is lowercased, so the comparison ignores case; a ContentProtection with any
      // other scheme returns false and the caller skips it.
      String scheme = this.getStringAttribute("schemeIdUri", "").toLowerCase();
      if(scheme.equals("urn:uuid:79f0049a-4098-8642-ab92-e65be0885f95")
          || scheme.equals("urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95")
          || scheme.equals("urn:mpeg:dash:mp4protection:2011")
          || scheme.equals("urn:uuid:9a04f079-9840-4286-ab92e65be0885f95")) {
        // Runs over the element's children until the ContentProtection end tag; 2 is START_TAG.
        for(int eventType = this.parser.next(); eventType != 3; eventType = this.parser.next()) {
          if(eventType != 2) {
            continue;
          }

          // Text inside this child is Base64-decoded into protectionData, and a later text event
          // replaces an earlier one; nested elements and other children are skipped whole.
          if(this.parser.getName().equals("pro") && this.parser.getNamespace().equals("urn:microsoft:playready")) {
            for(int innerType = this.parser.next(); innerType != 3; innerType = this.parser.next()) {
              if(innerType == 2) {
                this.skipElement();
              }
              else if(innerType == 4) {
                this.periodState.protectionData = Base64.decode(this.parser.getText());
              }
            }
          }
          else {
            this.skipElement();
          }
        }

        // A matching scheme with no embedded data still marks the level as protected, using the
        // marker "cenc".
        if(this.periodState.protectionData == null) {
          this.periodState.protectionData = "cenc";
        }

        handled = true;
      }
    }

    return handled;
  }

  private boolean parseSegmentChild(String name) throws IOException, XmlPullParserException {
    // Both spellings are accepted. parseRangedUrl consumes the element, and any other name returns
    // false so the caller can skip it.
    if(name.equals("Initialization") || name.equals("Initialisation")) {
      this.periodState._segmentTemplate.initialisationUrl = this.parseRangedUrl();
    }
    else {
      if(!name.equals("RepresentationIndex")) {
        return false;
      }

      this.periodState._segmentTemplate.indexUrl = this.parseRangedUrl();
    }

    return true;
  }

  private boolean parseSegmentElement(String name, int defaultTimescale) throws IOException, XmlPullParserException {
    if(!name.equals("SegmentBase") && !name.equals("SegmentTemplate") && !name.equals("SegmentList")) {
      return false;
    }

    // The default is the timescale passed in by the caller, so a segment element without the
    // attribute keeps its parent's value.
    this.periodState._segmentTemplate.timescale = this.getIntAttribute("timescale", Integer.valueOf(defaultTimescale)).intValue();
    if(name.equals("SegmentBase")) {
      // A SegmentBase lists no segments; the empty list makes the Representation fall back to one
      // segment spanning the period.
      this.periodState._segmentTemplate.segments = new ArrayList<>();
      String indexRange = this.getStringAttribute("indexRange", null);
      if(indexRange != null) {
        // indexRange becomes a byte range on the current base URL itself.
        this.periodState._segmentTemplate.indexUrl = this.periodState.resolveUrl(null, indexRange);
      }

      while(true) {
        int eventType = this.parser.next();
        if(eventType == 3) {
          break;
        }

        if(eventType == 2) {
          if(this.parseSegmentChild(this.parser.getName())) {
            continue;
          }

          this.skipElement();
        }
      }

    }
    else if(name.equals("SegmentTemplate")) {
      this.parseSegmentTemplate();
    }
    else {
      this.parseSegmentList();
    }

    return true;
  }

  // Parses an ISO 8601 duration of the form PTnHnMnS into seconds
  private Double parseDurationAttribute(String name, Double defaultValue) {
    Double seconds = null;
    String value = this.parser.getAttributeValue(null, name);
    if(value != null) {
      Matcher matcher = DashManifestParser.DURATION_PATTERN.matcher(value);
      // Example: PT1H2M3.5S gives 3600 + 120 + 3.5 = 3723.5. A missing attribute, or a value that
      // does not match (such as one with a day part), gives defaultValue.
      if(matcher.matches()) {
        seconds = 0.0;
        String hours = matcher.group(2);
        if(hours != null) {
          seconds = Integer.parseInt(hours) * 3600 + seconds.doubleValue();
        }

        String minutes = matcher.group(4);
        if(minutes != null) {
          seconds = Integer.parseInt(minutes) * 60 + seconds.doubleValue();
        }

        String secondsPart = matcher.group(6);
        if(secondsPart != null) {
          seconds = Double.parseDouble(secondsPart) + seconds.doubleValue();
        }
      }
    }

    return seconds != null ? seconds : defaultValue;
  }

  private void parseMpd() throws IOException, XmlPullParserException {
    this.dynamic = this.getStringAttribute("type", "static").equals("dynamic");
    this.periodState.presentationDuration = this.parseDurationAttribute("mediaPresentationDuration", Double.valueOf(0.0)).doubleValue();
    // Example: PT10.6S gives 11, while an absent or zero duration gives -1.
    this.totalDuration = Math.round(this.periodState.presentationDuration > 0.0 ? this.periodState.presentationDuration : -1.0);
    this.minimumUpdatePeriod = this.parseDurationAttribute("minimumUpdatePeriod", null);
    if(this.minimumUpdatePeriod != null) {
      // Example: a minimumUpdatePeriod of PT5S sets the deadline five seconds after parsing.
      this.updateDeadline = Long.valueOf(System.currentTimeMillis() + (long) (this.minimumUpdatePeriod.doubleValue() * 1000.0));
    }
    else {
      this.updateDeadline = null;
    }

    for(int eventType = this.parser.next(); eventType != 3; eventType = this.parser.next()) {
      if(eventType != 2) {
        continue;
      }

      String name = this.parser.getName();
      if(name.equals("Period")) {
        // A Period without start begins where the previous one ended (start plus duration, 0 for
        // the first), and without duration it runs to the presentation end. Example: with a 60 s
        // presentation, a first Period of PT20S and a second with no attributes give the second
        // start 20 and duration 40.
        this.periodState.periodStart = this.parseDurationAttribute("start", Double.valueOf(this.periodState.periodStart + this.periodState.periodDuration)).doubleValue();
        this.periodState.periodDuration = this.parseDurationAttribute("duration", Double.valueOf(this.periodState.presentationDuration - this.periodState.periodStart)).doubleValue();
        boolean bitstreamSwitching = false;
        String switchingValue = this.parser.getAttributeValue(null, "bitstreamSwitching");
        if(switchingValue != null) {
          switchingValue = switchingValue.trim();
          if(switchingValue.length() > 0) {
            // An absent or blank attribute leaves bitstreamSwitching false.
            bitstreamSwitching = Boolean.parseBoolean(switchingValue);
          }
        }

        this.periodState.bitstreamSwitching = bitstreamSwitching;
        // The inherited base URL and template are saved here and put back at the Period end, so
        // the next Period starts again from the MPD-level values.
        URL periodBaseUrl = this.periodState.baseUrl;
        boolean periodBaseUrlResolved = this.periodState.baseUrlResolved;
        this.periodState.baseUrlResolved = false;
        AdaptationSetContext periodTemplate = new AdaptationSetContext(this.periodState._segmentTemplate);
        for(int periodEvent = this.parser.next(); periodEvent != 3; periodEvent = this.parser.next()) {
          if(periodEvent != 2) {
            continue;
          }

          String periodChild = this.parser.getName();
          if(periodChild.equals("AdaptationSet")) {
            // Same save and restore for the AdaptationSet, so sibling sets do not see each other's
            // BaseURL or segment elements.
            URL adaptationBaseUrl = this.periodState.baseUrl;
            boolean adaptationBaseUrlResolved = this.periodState.baseUrlResolved;
            this.periodState.baseUrlResolved = false;
            AdaptationSetContext adaptationTemplate = new AdaptationSetContext(this.periodState._segmentTemplate);
            // AdaptationSet attributes go into the shared state so each Representation can inherit
            // them. protectionData is cleared so one set's protection does not carry over to the
            // next.
            this.periodState.adaptationSetId = this.getStringAttribute("id", null);
            this.periodState.mimeType = this.getStringAttribute("mimeType", null);
            this.periodState.lang = this.getStringAttribute("lang", null);
            this.periodState.width = this.getIntAttribute("width", Integer.valueOf(0)).intValue();
            this.periodState.height = this.getIntAttribute("height", Integer.valueOf(0)).intValue();
            this.periodState.codecs = this.getStringAttribute("codecs", null);
            this.periodState.protectionData = null;
            for(int adaptationEvent = this.parser.next(); adaptationEvent != 3; adaptationEvent = this.parser.next()) {
              if(adaptationEvent != 2) {
                continue;
              }

              String adaptationChild = this.parser.getName();
              if(adaptationChild.equals("Representation")) {
                // Values a Representation may override are saved here and put back after it, so
                // the next sibling inherits the AdaptationSet's values rather than this
                // Representation's.
                URL representationBaseUrl = this.periodState.baseUrl;
                boolean representationBaseUrlResolved = this.periodState.baseUrlResolved;
                this.periodState.baseUrlResolved = false;
                AdaptationSetContext representationTemplate = new AdaptationSetContext(this.periodState._segmentTemplate);
                String savedAdaptationSetId = this.periodState.adaptationSetId;
                String savedMimeType = this.periodState.mimeType;
                String savedCodecs = this.periodState.codecs;
                int savedWidth = this.periodState.width;
                int savedHeight = this.periodState.height;
                Object savedProtectionData = this.periodState.protectionData;
                // bandwidth and id are not inherited; mimeType, width, height and codecs default
                // to the AdaptationSet's values.
                this.periodState.bandwidth = this.getIntAttribute("bandwidth", Integer.valueOf(0)).intValue();
                this.periodState.representationId = this.getStringAttribute("id", "");
                this.periodState.mimeType = this.getStringAttribute("mimeType", this.periodState.mimeType);
                this.periodState.width = this.getIntAttribute("width", Integer.valueOf(this.periodState.width)).intValue();
                this.periodState.height = this.getIntAttribute("height", Integer.valueOf(this.periodState.height)).intValue();
                this.periodState.codecs = this.getStringAttribute("codecs", this.periodState.codecs);
                for(int representationEvent = this.parser.next(); representationEvent != 3; representationEvent = this.parser.next()) {
                  if(representationEvent != 2) {
                    continue;
                  }

                  String representationChild = this.parser.getName();
                  // Representation-level segment, BaseURL and ContentProtection elements override
                  // the inherited ones, and everything else is skipped.
                  if(!this.parseSegmentElement(representationChild, this.periodState._segmentTemplate.timescale)
                      && !this.parseBaseUrl(representationChild)
                      && !this.parseContentProtection(representationChild)) {
                    this.skipElement();
                  }
                }

                // Without segment information the whole period is a single segment
                if(this.periodState._segmentTemplate.segments.isEmpty()) {
                  SegmentInfo singleSegment = this.segmentAt(0);
                  singleSegment.mediaUrl = this.periodState.resolveUrl(null, null);
                  // Example: a 30 s period at timescale 1000 gives one segment of 30000 units,
                  // starting at 0, at the base URL with no range.
                  singleSegment.duration = (long) (this.periodState.periodDuration * this.periodState._segmentTemplate.timescale);
                }

                // The key joins the AdaptationSet id (empty when absent) and the Representation
                // id, so set 1 with id video gives 1video. A later Representation with the same
                // key replaces the earlier one in the map.
                StringBuilder idBuilder = new StringBuilder();
                idBuilder.append(this.periodState.adaptationSetId == null ? "" : this.periodState.adaptationSetId);
                idBuilder.append(this.periodState.representationId);
                SegmentIndex representation = new SegmentIndex(idBuilder.toString(), this._cache);
                representation.bitrate = this.periodState.bandwidth;
                representation.width = this.periodState.width;
                representation.height = this.periodState.height;
                representation.timescale = this.periodState._segmentTemplate.timescale;
                representation.language = this.periodState.lang;
                representation.mimeType = this.periodState.mimeType;
                representation.codecs = this.periodState.codecs;
                // Index and initialisation templates are expanded with no segment.
                representation.source = this.periodState.expandTemplate(this.periodState._segmentTemplate.indexUrl, null);
                if(this.periodState.protectionData != null) {
                  representation.isProtected = true;
                  // Keeps the first protection value found, except that the marker "cenc" gives
                  // way to any later value, so embedded data wins over the marker.
                  if(this.protection == null || this.protection.equals("cenc")) {
                    this.protection = this.periodState.protectionData;
                  }
                }

                // An initialization the SegmentIndex already carries is left in place.
                if(this.periodState._segmentTemplate.initialisationUrl != null && representation.initialization == null) {
                  representation.initialization = new Chunk(this.periodState.expandTemplate(this.periodState._segmentTemplate.initialisationUrl, null));
                }

                // Each segment's media template is expanded with that segment's own number and
                // start time.
                for(SegmentInfo segment : this.periodState._segmentTemplate.segments) {
                  representation.addChunk(segment.startTime, segment.duration, this.periodState.expandTemplate(segment.mediaUrl, segment));
                }

                this.representations.put(representation.representationId, representation);
                // Restores the saved values; bandwidth, representationId and lang are not part of
                // the restore.
                this.periodState.adaptationSetId = savedAdaptationSetId;
                this.periodState.mimeType = savedMimeType;
                this.periodState._segmentTemplate = representationTemplate;
                this.periodState.baseUrl = representationBaseUrl;
                this.periodState.baseUrlResolved = representationBaseUrlResolved;
                this.periodState.width = savedWidth;
                this.periodState.height = savedHeight;
                this.periodState.codecs = savedCodecs;
                this.periodState.protectionData = savedProtectionData;
              }
              else if(!this.parseSegmentElement(adaptationChild, this.periodState._segmentTemplate.timescale)
                  && !this.parseBaseUrl(adaptationChild)
                  && !this.parseContentProtection(adaptationChild)) {
                // Other AdaptationSet children are skipped; the segment, BaseURL and
                // ContentProtection children handled above set values that the following
                // Representations inherit.
                this.skipElement();
              }
            }

            // Clearing these keeps one AdaptationSet's id, mime type and language out of the next.
            this.periodState.adaptationSetId = null;
            this.periodState.mimeType = null;
            this.periodState.lang = null;
            this.periodState._segmentTemplate = adaptationTemplate;
            this.periodState.baseUrl = adaptationBaseUrl;
            this.periodState.baseUrlResolved = adaptationBaseUrlResolved;
          }
          else if(!this.parseSegmentElement(periodChild, this.periodState._segmentTemplate.timescale)
              && !this.parseBaseUrl(periodChild)) {
            // Period children other than AdaptationSet, segment elements and BaseURL are skipped,
            // and that includes ContentProtection.
            this.skipElement();
          }
        }

        this.periodState._segmentTemplate = periodTemplate;
        this.periodState.baseUrl = periodBaseUrl;
        this.periodState.baseUrlResolved = periodBaseUrlResolved;
      }

      // After a Period the parser already sits on its end tag, so skipElement returns at once. An
      // MPD-level BaseURL sets the base for everything parsed after it.
      if(!this.parseBaseUrl(name)) {
        this.skipElement();
      }
    }

  }

  private Long getLongAttribute(String name) {
    String value = this.parser.getAttributeValue(null, name);
    // An absent or blank value gives null; other text goes to Long.parseLong, which throws
    // NumberFormatException if it is not a number.
    return value == null || value.trim().length() <= 0 ? null : Long.valueOf(Long.parseLong(value));
  }

  private Integer getIntAttribute(String name, Integer defaultValue) {
    String value = this.parser.getAttributeValue(null, name);
    // As with longs, a blank value counts as absent, and non-numeric text makes Integer.parseInt
    // throw.
    if(value != null && value.trim().length() > 0) {
      defaultValue = Integer.valueOf(Integer.parseInt(value));
    }

    return defaultValue;
  }

  private String getStringAttribute(String name, String defaultValue) {
    String value = this.parser.getAttributeValue(null, name);
    // An empty attribute is returned as the empty string, unlike getIntAttribute, which treats
    // blank as absent.
    if(value != null) {
      defaultValue = value;
    }

    return defaultValue;
  }

  // Advances the parser to the end tag of the current element
  private void skipElement() throws IOException, XmlPullParserException {
    int depth = this.parser.getDepth();
    // Must start on a start tag: the depth recorded there comes back only at the matching end tag,
    // so nested children are passed over. Called on an end tag, it returns without moving.
    while(this.parser.getDepth() > depth || this.parser.getEventType() != 3) {
      this.parser.next();
    }

  }

  private RangedUrl parseRangedUrl() throws IOException, XmlPullParserException {
    // An absent sourceURL resolves as an empty path, which gives the current base URL. The range
    // comes from range, or from Range when range is absent, and the element is then consumed.
    RangedUrl rangedUrl = this.periodState.resolveUrl(this.getStringAttribute("sourceURL", ""), this.getStringAttribute("range", this.getStringAttribute("Range", null)));
    this.skipElement();
    return rangedUrl;
  }

  private void parseSegmentTemplate() throws IOException, XmlPullParserException {
    // A SegmentTemplate replaces any inherited segment list and restarts numbering at its
    // startNumber, or at 0 when that attribute is absent.
    this.periodState._segmentTemplate.segments = new ArrayList<>();
    this.periodState._segmentTemplate.startNumber = 0;
    Integer duration = this.getIntAttribute("duration", null);
    this.periodState._segmentTemplate.startNumber = this.getIntAttribute("startNumber", Integer.valueOf(this.periodState._segmentTemplate.startNumber)).intValue();
    String media = this.getStringAttribute("media", null);
    String index = this.getStringAttribute("index", null);
    // An index without per-segment identifiers applies to the whole representation
    if(index != null && !index.matches(".*\\$Number(%0\\d*d)?\\$.*") && !index.matches(".*\\$Time(%0\\d*d)?\\$.*")) {
      // Example: idx-$Number$.sidx stays a per-segment index, while idx.sidx becomes the
      // Representation's indexUrl.
      this.periodState._segmentTemplate.indexUrl = new RangedUrl(index);
      index = null;
    }

    // These are stored as plain strings and expanded later against the base URL in force when the
    // Representation ends.
    String initialization = this.getStringAttribute("initialization", this.getStringAttribute("initialisation", null));
    if(initialization != null) {
      this.periodState._segmentTemplate.initialisationUrl = new RangedUrl(initialization);
    }

    while(true) {
      int eventType = this.parser.next();
      if(eventType == 3) {
        break;
      }

      if(eventType != 2) {
        continue;
      }

      String name = this.parser.getName();
      if(name.equals("SegmentTimeline")) {
        // Only the first SegmentTimeline in the manifest sets totalDuration: it is zeroed here and
        // summed in parseSegmentTimeline, and hasTimeline then stays true for the rest of the
        // parse.
        if(!this.periodState.hasTimeline) {
          this.totalDuration = 0;
        }

        this.parseSegmentTimeline(0, !this.periodState.hasTimeline);
        this.periodState.hasTimeline = true;
        // A timeline takes precedence over the duration attribute.
        duration = null;
      }
      else if(!this.parseSegmentChild(name)) {
        this.skipElement();
      }
    }

    if(duration != null) {
      this.fillSegmentsByDuration(0, duration.intValue());
    }

    // Every segment, whether it came from the timeline or from the duration, gets the same media
    // template; only its number and time differ at expansion.
    for(SegmentInfo segment : this.periodState._segmentTemplate.segments) {
      segment.mediaUrl = new RangedUrl(media);
      if(index != null) {
        segment.indexRangeUrl = new RangedUrl(index);
      }
    }
  }

  private SegmentInfo segmentAt(int index) {
    SegmentInfo segment;
    // Returns the existing segment or appends a new one numbered with the template's next
    // startNumber, which then goes up by one. Callers step index by one from the list size or
    // below, so new segments land at the requested index. Example: with startNumber 5 and an empty
    // list, index 0 creates number 5 and leaves startNumber at 6.
    if(index < this.periodState._segmentTemplate.segments.size()) {
      segment = this.periodState._segmentTemplate.segments.get(index);
    }
    else {
      segment = new SegmentInfo();
      AdaptationSetContext template = this.periodState._segmentTemplate;
      segment.number = template.startNumber;
      ++template.startNumber;
      this.periodState._segmentTemplate.segments.add(segment);
    }

    return segment;
  }

  private void fillSegmentsByDuration(int index, long segmentDuration) {
    // With no period duration known, one is derived from the segments already listed: duration
    // divided by timescale, times their count.
    if(this.periodState.periodDuration == 0.0) {
      this.periodState.periodDuration = (((double)segmentDuration)) / (((double)this.periodState._segmentTemplate.timescale)) * (((double)this.periodState._segmentTemplate.segments.size()));
    }

    long total = ((long)(this.periodState.periodDuration * (((double)this.periodState._segmentTemplate.timescale))));
    // A non-positive duration would never advance start, so nothing is filled.
    if(segmentDuration <= 0) {
      return;
    }

    long start;
    // Example: a 10 s period at timescale 1000 with duration 4000 gives a total of 10000 units,
    // and segments start at 0, 4000 and 8000, with the last one cut to 2000.
    for(start = 0; start < total; start += segmentDuration) {
      if(segmentDuration > total - start) {
        segmentDuration = total - start;
      }

      SegmentInfo segment = this.segmentAt(index);
      segment.startTime = start;
      segment.duration = segmentDuration;
      ++index;
    }

  }

  private void parseSegmentTimeline(int index, boolean accumulateDuration) throws IOException, XmlPullParserException {
    // time holds the next segment's start in timescale units; an S with t moves it, and otherwise
    // each segment follows on from the previous end.
    long time = 0L;
    for(int eventType = this.parser.next(); eventType != 3; eventType = this.parser.next()) {
      if(eventType != 2) {
        continue;
      }

      if(this.parser.getName().equals("S")) {
        Long start = this.getLongAttribute("t");
        if(start != null) {
          time = start.longValue();
        }

        Long duration = this.getLongAttribute("d");
        long segmentDuration;
        int repeat;
        if(duration == null) {
          // Without d, the segment runs from time to the period end and is not repeated.
          segmentDuration = ((long)(this.periodState.periodDuration * (((double)this.periodState._segmentTemplate.timescale)))) - time;
          repeat = 0;
        }
        else {
          segmentDuration = duration.longValue();
          repeat = this.getIntAttribute("r", Integer.valueOf(0)).intValue();
          long periodEnd = ((long)(this.periodState.periodDuration * (((double)this.periodState._segmentTemplate.timescale))));
          // r counts extra repeats, so an entry yields r + 1 segments. A negative r means repeat
          // up to the period end, which needs a known period end.
          if(segmentDuration <= 0 || (repeat < 0 && periodEnd <= 0)) {
            repeat = 0;
          }
          else if(periodEnd > 0) {
            // Repeated segments do not extend past the end of the period
            long remaining = periodEnd > time ? (periodEnd - time - 1) / segmentDuration + 1 : 1;
            // remaining is how many segments of this length start before the end, rounded up.
            // Example: end 10000, time 0 and d 3000 give 9999 / 3000 + 1 = 4, so r of -1 or 10
            // both become 3, giving segments at 0, 3000, 6000 and 9000.
            if(repeat < 0 || repeat >= remaining) {
              repeat = (int) (remaining - 1);
            }
          }
        }

        for(int i = 0; i <= repeat; ++i) {
          SegmentInfo segment = this.segmentAt(index);
          segment.startTime = time;
          segment.duration = segmentDuration;
          ++index;
          time += segmentDuration;
        }

        if(accumulateDuration) {
          // Adds this entry's span in seconds, truncating the total to whole seconds after each
          // entry; for example, 4 × 3000 at timescale 1000 adds 12.
          this.totalDuration = ((long)((((double)(segmentDuration * (repeat + 1)))) / (((double)this.periodState._segmentTemplate.timescale)) + this.totalDuration));
        }
      }

      // Passes the rest of the S element, or of any other child, up to its end tag.
      this.skipElement();
    }
  }

  private void parseSegmentList() throws IOException, XmlPullParserException {
    // Unlike SegmentTemplate, the inherited list is kept: new entries start at its current size,
    // and numbering continues from the inherited startNumber unless the attribute sets it.
    this.periodState._segmentTemplate.startNumber = this.getIntAttribute("startNumber", Integer.valueOf(this.periodState._segmentTemplate.startNumber)).intValue();
    Integer duration = this.getIntAttribute("duration", null);
    int firstIndex = this.periodState._segmentTemplate.segments.size();
    boolean timelineParsed = false;
    int index = firstIndex;
    while(true) {
      int eventType = this.parser.next();
      if(eventType == 3) {
        break;
      }

      if(eventType != 2) {
        continue;
      }

      String name = this.parser.getName();
      if(name.equals("SegmentURL")) {
        // SegmentURL entries and timeline entries both count from firstIndex, so the n-th of each
        // describe the same segment whatever their order.
        SegmentInfo segment = this.segmentAt(index);
        index = index + 1;
        String media = this.getStringAttribute("media", null);
        String indexRange = this.getStringAttribute("indexRange", null);
        if(indexRange != null) {
          // These locations are resolved at once into URL objects, so expandTemplate later returns
          // them unchanged. The index location defaults to the media one.
          segment.indexRangeUrl = this.periodState.resolveUrl(this.getStringAttribute("index", media), indexRange);
        }

        segment.mediaUrl = this.periodState.resolveUrl(media, this.getStringAttribute("mediaRange", null));
        this.skipElement();
      }
      else if(name.equals("SegmentTimeline")) {
        // timelineParsed records that this list zeroed totalDuration. hasTimeline is set only
        // after the loop, so every timeline inside this list adds to the total.
        if(!timelineParsed && !this.periodState.hasTimeline) {
          this.totalDuration = 0;
          timelineParsed = true;
        }

        this.parseSegmentTimeline(firstIndex, !this.periodState.hasTimeline);
        duration = null;
      }
      else if(!this.parseSegmentChild(name)) {
        this.skipElement();
      }
    }

    if(timelineParsed) {
      this.periodState.hasTimeline = true;
    }

    if(duration != null) {
      this.fillSegmentsByDuration(firstIndex, duration.intValue());
    }
  }

  public final void load() {
    try {
      // A loaded instance keeps its result, and calling load again does nothing.
      if(this.representations != null) {
        return;
      }

      this.representations = new HashMap<>();
      // The factory is created lazily on the first load.
      if(DashManifestParser.parserFactory == null) {
        DashManifestParser.parserFactory = XmlPullParserFactory.newInstance();
      }

      this.parser = DashManifestParser.parserFactory.newPullParser();
      String cacheName;
      if(this.manifestText == null) {
        (new Object[1])[0] = this.url;
        // The retrieval is named by DRMUtilities.md5Hex of the URL text plus .mpd; the same name
        // is deleted below for live manifests.
        cacheName = DRMUtilities.md5Hex(this.url.toString().getBytes()) + ".mpd";
        RetrievalRequest request = new RetrievalRequest(cacheName, RequestMethod.GET, this.url, 0, true);
        request.requestHeaders = this.requestOptions;
        byte[] data = HttpDataRetriever.retrieve(request, this.connectionContext).data;
        int length = data.length;
        int offset;
        // Skip a UTF-8 byte order mark
        if(length >= 3 && data[0] == -17 && data[1] == -69 && data[2] == -65) {
          length -= 3;
          offset = 3;
        }
        else {
          offset = 0;
        }

        // The bytes are decoded with the platform default charset and passed through
        // DRMAgentImpl.notifyMediaDescriptor, and the string it returns is what gets kept and
        // parsed.
        this.manifestText = DRMAgentImpl.notifyMediaDescriptor(new String(data, offset, length), this.url);
      }
      else {
        cacheName = null;
      }

      this.parser.setInput(new StringReader(this.manifestText));
      // 1 is END_DOCUMENT. Each MPD element gets a fresh PeriodContext rooted at the manifest URL,
      // and other top-level elements are skipped.
      for(int eventType = this.parser.getEventType(); eventType != 1; eventType = this.parser.next()) {
        if(eventType != 2) {
          continue;
        }

        if(this.parser.getName().equals("MPD")) {
          this.periodState = new PeriodContext(this.url);
          this.parseMpd();
        }
        else {
          this.skipElement();
        }
      }

      // Live manifests change, so they are not kept in the cache
      if(this.dynamic) {
        CacheManager.deleteItem(cacheName);
      }

      // Parsing state is released here; the parse helpers need it and cannot run after load.
      this.parser = null;
      this.periodState = null;
      this._cache = null;
    }
    catch(Throwable thrown) {
      // Any failure, checked or not, reaches the caller unchanged and unwrapped, although load
      // declares no exceptions.
      throw DashManifestParser.sneakyThrow(thrown);
    }
  }

  public final boolean isUpToDate() {
    // Static manifests, and live ones without minimumUpdatePeriod, never expire; the others stay
    // current until the deadline set at parse time.
    return !this.dynamic || this.updateDeadline == null || System.currentTimeMillis() < this.updateDeadline.longValue();
  }

  @Override
  public final int compareTo(Object other) {
    // Orders by URL text; an argument of any other type throws ClassCastException.
    DashManifestParser otherParser = ((DashManifestParser)other);
    return this.url.toString().compareTo(otherParser.url.toString());
  }

  public static byte[] getProtectionData(URL url) {
    // Builds and loads a new parser for the URL, so every call parses the manifest again.
    DashManifestParser manifest = new DashManifestParser(url, null);
    manifest.load();
    if(manifest.protection == null) {
      return null;
    }

    // When only the marker is present, the data is taken from the first protected video/mp4
    // Representation that has an initialisation segment, which is loaded here; HashMap iteration
    // order decides which one comes first.
    if(manifest.protection.equals("cenc")) {
      Iterator<Map.Entry<String, SegmentIndex>> iterator = manifest.representations.entrySet().iterator();
      while(true) {
        if(!iterator.hasNext()) {
          break;
        }

        SegmentIndex representation = iterator.next().getValue();
        if(!representation.isProtected || !representation.mimeType.equals("video/mp4") || representation.initialization == null) {
          continue;
        }

        new ChunkLoader().loadChunk(representation.initialization);
        return representation.initialization._data;
      }

      return null;
    }

    // Any other value is decoded data, returned cast to byte[].
    return (byte[]) manifest.protection;
  }

  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets the caller's throw statement compile without a throws clause, and at
    // runtime the original Throwable propagates.
    throw (T) thrown;
  }
}
