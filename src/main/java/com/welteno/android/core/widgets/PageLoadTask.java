package com.welteno.android.core.widgets;

import android.os.AsyncTask;

@SuppressWarnings({"rawtypes", "unchecked"})
class PageLoadTask extends AsyncTask {

    final BroadcasterSectionController controller;

    PageLoadTask(BroadcasterSectionController controller) {
        this.controller = controller;
    }

    protected String loadHtml(String... params) {
        String url = params[0];
        url = controller.fetchPage(url);
        // empty hrefs get a dummy scheme so that clicks on them are ignored
        return url.replace("href=\"\"", "href=\"EMPTY_A_HREF_WORKAROUND_PROTOCOL://\"");
    }

    protected void showResult(String result) {
        super.onPostExecute(result);
        controller.htmlContent = result;
        if (controller.webView != null) {
            if (!controller.htmlContent.isEmpty()) {
                // use the fetched page only if it is not empty
                controller.htmlContent = controller.cssPrefix + controller.htmlContent;
                controller.webView.loadDataWithBaseURL("", controller.htmlContent, "text/html", "UTF-8", null);
            } else {
                // load the default page
                controller.webView.loadUrl(controller.url);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadHtml((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((String) result);
    }
}
