package com.welteno.android.core.util.bitmap;

/**
 * Size wanted for a loaded image. width and height are the size to scale to; maxWidth and
 * maxHeight bound a size computed from the image (ImageUtils); with scaleMode above 0 the image
 * keeps its aspect ratio within the maxima, otherwise it is scaled to width and height exactly.
 */
public class DesiredSize {
	public int width;
	public int height;
	public int maxWidth;
	public int maxHeight;
	public int mode;
	public int scaleMode;

	public DesiredSize(int width, int height, int mode) {
		this.width = this.maxWidth = width;
		this.height = this.maxHeight = height;
		this.mode = this.scaleMode = mode;
	}
}
