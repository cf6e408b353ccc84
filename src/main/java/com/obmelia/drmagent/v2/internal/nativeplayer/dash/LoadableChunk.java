/*
 * Contract for a chunk that a ChunkLoadTask claims, fetches and fills.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.dash;

public interface LoadableChunk {

	boolean startLoading() throws InterruptedException;
	
	void storeData(byte[] data);
	
	RangedUrl getLoadUrl(); 
	
}
