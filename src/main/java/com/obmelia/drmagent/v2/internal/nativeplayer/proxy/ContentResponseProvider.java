package com.obmelia.drmagent.v2.internal.nativeplayer.proxy;

import com.obmelia.drmagent.v2.internal.nativeplayer.MappedEntry;

/**
 * Content response provider listener for {@link ProxyClass}
 * 
 *
 */
public interface ContentResponseProvider {
	/**
	 * Returning null makes ProxyClass.handle return null without reporting an error.
	 */
	public ContentResponse getContentResponse(final MappedEntry entry);
}
