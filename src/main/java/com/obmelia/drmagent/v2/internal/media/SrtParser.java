package com.obmelia.drmagent.v2.internal.media;

import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.subtitles.Interval;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SrtParser {
	
	private static String TAG = "SRTParser";
	
	public final static Pattern DIGITS = Pattern.compile("\\d+");
	
	/**
	 * The optional leading line skips the cue number. Group 3 captures everything after the timing
	 * line as the cue text.
	 */
	public final static Pattern TIMECODE = Pattern.compile("(?:^.*$)?((?:\\d+:)?\\d+:\\d+(?:,|\\.)\\d+) --> ((?:\\d+:)?\\d+:\\d+(?:,|\\.)\\d+).*?$(.*)",
			Pattern.MULTILINE | Pattern.DOTALL);
	
	private static int parseTimestamp(String str) {
		Matcher m = DIGITS.matcher(str);
		
		final int[] t = { 3600000, 60000, 1000, 1 }; // h,m,s,ms
		// A timestamp shorter than 10 characters has no hour field, so the weights start at
		// minutes. "01:02,500" gives 1*60000 + 2*1000 + 500 = 62500, and "00:01:02,500" gives the
		// same.
		int r = str.length() < 10 ? 1 : 0;
		int i = 0;
		
		while (m.find()) {
			i += Integer.parseInt(m.group()) * t[r++];
		}
		
		return i;
	}
	
	/**
	 * @param content   the raw data of the subtitle file
	 * @param timeOffset offset for the period containing the text subtitle to ensure playback time and subtitle time equals each other
	 * @return a list of subtitles parsed from the content
	 * @throws UnsupportedEncodingException if the content could not be interpreted properly
	 */
	public static List<Subtitle> parse(byte[] content, long timeOffset) throws UnsupportedEncodingException {
		// Null content returns null, while content with no cues returns an empty list.
		if (content == null) {
			return null;
		}
		
		ByteOrderMark bom = ByteOrderMark.detect(content);
		String tmp;
		
		switch (bom) {
			case UTF8:
				tmp = new String(content, "UTF-8");
				break;
			case UTF16_BE:
			case UTF16_LE:
				tmp = new String(content, "UTF-16");
				break;
			case UTF32_BE:
			case UTF32_LE:
				tmp = new String(content, "UTF-32");
				break;
			default:
				tmp = new String(content);
				break;
		}
		
		// Cues are separated by two or more line breaks, each optionally followed by whitespace.
		String[] subtitles = tmp.split("(\\r?\\n\\s*){2,}");
		List<Subtitle> list = new ArrayList<Subtitle>();
		
		Matcher m;
		for (int i = 0; i < subtitles.length; i++) {
			m = TIMECODE.matcher(subtitles[i]);
			
			if (m.find()) {
				// The offset is added to the millisecond values of both the start and the end.
				Interval timeInterval = new Interval((int) timeOffset + parseTimestamp(m.group(1)), (int) timeOffset + parseTimestamp(m.group(2)));
				// Strips tags such as <i>, turns | into CRLF line breaks, and trims the result.
				Subtitle subtitle = new Subtitle(timeInterval, m.group(3).replaceAll("(?s)<.*?>", "").replaceAll("\\|", "\r\n").trim());
				
				list.add(subtitle);
				
				if (DRMUtilities.isDebugEnabled()) {
					new StringBuilder("Adding subtitle: ").append(subtitle);
				}
			}
		}
		
		return list;
	}
}
