package com.obmelia.drmagent.v2.internal.playlist;

import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.threading.UrlParameter;
import com.obmelia.drmagent.v2.internal.threading.UrlUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * URL rewriter that drops any existing peek parameter and appends the configured
 * peek and longplaylist parameters.
 *
 */
public final class QueryParamUrlRewriter implements UrlRewriter {


    public boolean addPeek = true;

    public boolean addLongPlaylist = false;

    @Override
    public final URL rewrite(final URL url) throws MalformedURLException {

        DRMUtilities.requireNonNull("url", url);

        final List<UrlParameter> urlParameters;

        // Retrieving supplied query string and parse the various parameter already included
        // in the URL

        final String urlQuery = url.getQuery();

        if(urlQuery == null) {
            // No query parameters in URL
            urlParameters = Collections.emptyList();
        } else {
            urlParameters = new ArrayList<>();

            // Parameters are split on "&" and on the first "=": a key without "=" gets an empty
            // value. Names and values are decoded here before the URL is rebuilt.
            final String[] params = urlQuery.split("&");

            for(int i=0; i < params.length; i++) {

                final String[] p = params[i].split("=", 2);
                final String value = p.length == 2 ? p[1] : "";

                urlParameters.add(new UrlParameter(UrlUtils.urlDecode(p[0]), UrlUtils.urlDecode(value)));
            }
        }

        // Start fresh to ensure the peek parameter won't be included twice, it is added back
        // below when enabled
        List<UrlParameter> tempUrlParameters = new ArrayList<UrlParameter>();

        // Every "peek" is removed whatever its value. An existing longplaylist is kept next to the
        // one added below.
        for(final UrlParameter urlParameter : urlParameters) {

            if(!urlParameter.getName().equals("peek")) {
                tempUrlParameters.add(urlParameter);
            }
        }

        if(addLongPlaylist) {
            tempUrlParameters.add(new UrlParameter("longplaylist","true"));
        }

        if(addPeek) {
            tempUrlParameters.add(new UrlParameter("peek", "true"));
        }

        StringBuilder builder = new StringBuilder(url.getProtocol());

        builder.append("://")
               .append(url.getHost());

        int port = url.getPort();
        if(port != -1) {
            builder.append(":")
                   .append(url.getPort());
        }

        builder.append(url.getPath());

        URL baseUrl = new URL(builder.toString());
        DRMUtilities.requireNonNull("baseURL", baseUrl);
        DRMUtilities.requireNonNull("urlParameters", tempUrlParameters);

        return new URL(UrlUtils.buildUrlWithParams(baseUrl, tempUrlParameters));
    }
}
