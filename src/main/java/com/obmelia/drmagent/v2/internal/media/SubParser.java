/*
 * Turns frame-numbered subtitle lines into timed Subtitle objects shifted by timeOffset, after
 * decoding the bytes by their byte order mark. Null input and input with no matching line both
 * return null.
 */
package com.obmelia.drmagent.v2.internal.media;

import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.subtitles.Interval;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SubParser {
	
	private static String TAG = "SUBParser";
	
	public static ArrayList<Subtitle> parse(byte[] content, long timeOffset) throws UnsupportedEncodingException {
		if (content == null) {
			return null;
		}
		
		// Groups 1 and 2 take the start and end frames, and extra braced groups are skipped, so
		// "{10}{50}{y:i}Hi" gives the text "Hi".
		final Pattern pattern = Pattern.compile("\\{(\\d+)\\}\\{(\\d+)\\}(?:\\{[^\\}]*\\})*(.+)$", Pattern.MULTILINE);
		final ByteOrderMark bom = ByteOrderMark.detect(content);
		String tmp;
		
		switch (bom) {
			case UTF16_LE:
			case UTF16_BE:
				tmp = new String(content, "UTF-16");
				break;
			case UTF8:
				tmp = new String(content, "UTF-8");
				break;
			case UTF32_LE:
			case UTF32_BE:
				tmp = new String(content, "UTF-32");
				break;
			case NONE:
			default:
				tmp = new String(content);
				break;
		}
		
		Matcher matcher = pattern.matcher(tmp);
		ArrayList<Subtitle> list = new ArrayList<Subtitle>();
		
		// Each frame counts as 40 ms, so {25}{50} with a zero offset gives 1000 to 2000 ms.
		while (matcher.find()) {
			// conversion of frames to milliseconds (1000/25 fps = 40ms)
			Interval timeInterval = new Interval((int) timeOffset + (int) (Integer.parseInt(matcher.group(1)) * 40.0), (int) timeOffset + (int) (Integer.parseInt(matcher.group(2)) * 40.0));
			// Leftover braced tags are removed, and each "|" becomes a CRLF line break.
			Subtitle subtitle = new Subtitle(timeInterval, matcher.group(3).replaceAll("\\{.*?\\}", "").replaceAll("\\|", "\r\n"));
			
			list.add(subtitle);
			
			if (DRMUtilities.isDebugEnabled()) {
				new StringBuilder("Adding subtitle: ").append(subtitle);
			}
		}
		
		if (list.isEmpty()) {
			return null;
		}
		return list;
	}
}
