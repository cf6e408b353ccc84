/*
 * Pairs a playlist variant's bandwidth with its playback URI, ordered by bandwidth so that a
 * parsed playlist sorts from lowest to highest.
 */
package com.welteno.android.core.player;

class BandwidthUri implements Comparable {
	int bandwidth;

	String playbackUri;

	public BandwidthUri(int bandwidth, String playbackUri) {

		this.bandwidth = bandwidth;

		this.playbackUri = playbackUri;
	}

	public int compareBandwidth(BandwidthUri another) {

		// The sign of the difference gives the order: 800000 against 1200000 yields -400000, so
		// the lower bandwidth sorts first. A null argument counts as smaller than this instance.
		return another != null ? (this.bandwidth - another.bandwidth) : 1;

	}

	@Override
	public int compareTo(Object o) {
		return compareBandwidth((BandwidthUri) o);
	}

	@Override
	public boolean equals(Object o) {

		boolean rc = (this == o);

		if (!rc && o instanceof BandwidthUri) {

			final BandwidthUri other = (BandwidthUri) o;

			// Equal when the bandwidths match and the URIs are both null or equal strings.
			rc = (bandwidth == other.bandwidth && (playbackUri == other.playbackUri || (playbackUri != null && playbackUri
					.equals(other.playbackUri))));
		}

		return rc;
	}

	@Override
	public int hashCode() {

		// Hashes on the URI alone, which stays consistent with equals because equal objects share
		// the same URI.
		return playbackUri != null ? playbackUri.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "BandwithPlaybackUri [bandwidth=" + bandwidth
				+ ", playbackUri=" + playbackUri + "]";
	}
}
