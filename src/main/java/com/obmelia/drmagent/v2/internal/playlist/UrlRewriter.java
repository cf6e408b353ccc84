package com.obmelia.drmagent.v2.internal.playlist;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Allows to rewrite URls.
 */
public interface UrlRewriter {

    /**
     * Allows to transform a playlist URL into a new, rewritten value.
     *
     * @param url the url to transform
     * @return as described
     * @throws MalformedURLException if the url could not be formed properly
     */
    public URL rewrite(final URL url) throws MalformedURLException;
}
