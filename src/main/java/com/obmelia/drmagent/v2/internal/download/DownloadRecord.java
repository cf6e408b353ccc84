package com.obmelia.drmagent.v2.internal.download;

import com.obmelia.drmagent.v2.DRMContent;

import java.util.UUID;

/**
 * Tracks one download: its identifier, its helper and the content it refers to.
 */
final class DownloadRecord {

	/**
	 * The identifier of the download.
	 */
	UUID identifier;

	boolean active;

	/**
	 * The download and play helper.
	 */
	DownloadAndPlayHelper downloader;

	
	/**
	 * The content referenced by the downloader.
	 */
	DRMContent content;


}
