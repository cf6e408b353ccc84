package com.welteno.android.core.util;

/**
 * Audio formats of radio streams. toString gives the Content-Type that a stream URL answers with.
 */
public enum AudioFormat {
	MPEG("audio/mpeg"), AACP("audio/aacp");

	private final String contentType;

	private AudioFormat(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public String toString() {
		return this.contentType;
	}
}
