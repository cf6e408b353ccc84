package com.welteno.android.drm;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.welteno.android.core.player.LicenseProvider;
import com.welteno.android.core.util.AppLog;
import com.obmelia.drmagent.v2.AcquireLicenseRequest;
import com.obmelia.drmagent.v2.DRMAgent;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMRights;
import com.obmelia.drmagent.v2.DRMRights.DRMRightsType;
import com.obmelia.drmagent.v2.DRMScheme;

import java.net.URI;
import java.util.Date;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Resolves a DRMContent for a playback path and, for PlayReady, makes sure it holds valid rights.
 * Every agent or content call here runs while holding the shared semaphore.
 */
class DrmContentRetriever {

    private static final String TAG = "DrmContentRetriever";

    /**
     * Upper bound on retrieval attempts, checked after each attempt.
     */
    private static final int ACQISITION_ATTEMPTS_MAX_COUNT = 4;

    /**
     * Time budget, measured from the first attempt rather than per attempt.
     */
    private static final long ACQISITION_TIME_MAX_MILLIS = 20000L;

    final DRMAgent agent;
    final Semaphore semaphore;

    DrmContentRetriever(DRMAgent agent, Semaphore semaphore) {
        this.agent = agent;
        this.semaphore = semaphore;
    }

    /**
     * A new task is built for every attempt because an AsyncTask can be executed only once.
     */
    private AsyncTask<Void, Void, DRMContent> createRetrievalTask(final URI uri, final DRMContentFormat format,
                                                                  final DRMScheme scheme) {
        return new ContentRetrievalTask(this, uri, format, scheme);
    }

    private AcquireLicenseRequest createAcquireRequest(final DRMContent drmContent,
                                                       final LicenseProvider licenseProvider) {

        Date beforeFrom = new Date();
        AppLog.tl("DrmContentRetriever time&", "entry AcquireLicenseRequest :" + beforeFrom.toString());

        AppLog.d(TAG, "createRequest() ++ drmContent: " + drmContent);

        AppLog.d(TAG, "createRequest() path: " + drmContent.getOriginalContentURI().toString());


        AcquireLicenseRequest request =
                new AcquireLicenseRequest(drmContent, new LicenseAcquisitionHandler(agent, licenseProvider));
        // The request runs synchronously, so acquireLicense returns only after acquisition ends
        // and the rights can be checked right after.
        request.setUseAsync(false);
        AppLog.d(TAG, "createRequest() -- rv: " + request);


        Date beforeTo = new Date();
        AppLog.tl("DrmContentRetriever time&", "exit AcquireLicenseRequest :" + beforeTo.toString());
        AppLog.tl("DrmContentRetriever time&", "AcquireLicenseRequest :" + String.valueOf(beforeTo.getTime() - beforeFrom.getTime()));

        return request;
    }

    /**
     * True only when rights exist and their type is VALID; null rights give false.
     */
    private boolean isLicenseValid2(final DRMContent drmContent) {


        Date beforeFrom = new Date();
        AppLog.tl("DrmContentRetriever time&", "entry isLicenseValid :" + beforeFrom.toString());

        AppLog.d(TAG, "isLicenseValid() ++ drmContent: " + drmContent);
        boolean rv = false;
        DRMRights drmRights = drmContent.getDRMRights();
        AppLog.d(TAG, "isLicenseValid() drmRights: " + drmRights);
        if (drmRights != null) {
            DRMRightsType drmRightsType = drmRights.getDRMRightsType();
            AppLog.d(TAG, "isLicenseValid() drmRightsType: " + drmRightsType + ", start: " + drmRights.getStartDate() +
                            ", end: " + drmRights.getEndDate());
            if (DRMRightsType.VALID.equals(drmRightsType)) {
                rv = true;
            }
        }
        AppLog.d(TAG, "isLicenseValid() -- rv: " + rv);

        Date beforeTo = new Date();
        AppLog.tl("DrmContentRetriever time&", "exit isLicenseValid :" + beforeTo.toString());
        AppLog.tl("DrmContentRetriever time&", "isLicenseValid :" + String.valueOf(beforeTo.getTime() - beforeFrom.getTime()));
        return rv;

    }

    /**
     * Returns playable content, or null when retrieval failed, the license could not be made
     * valid, or the scheme is neither PLAYREADY nor CLEARTEXT. Content is released before null is
     * returned.
     */
    DRMContent getDrmContent(final String contentPath, final LicenseProvider licenseProvider) {

        Date beforeFrom = new Date();
        AppLog.tl("DrmContentRetriever time&", "entry getDrmContent :" + beforeFrom.toString());
        AppLog.d(TAG, "getDrmContent() ++ contentPath: " + contentPath + ", licenseProvider: " + licenseProvider);

        DRMContent drmContent = null;
        URI uri = URI.create(contentPath);
        DRMContentFormat drmContentFormat = DrmUtils.getContentFormat(uri.getPath());
        AppLog.d(TAG, "getDrmContent() drmContentFormat: " + drmContentFormat);

        DRMScheme drmScheme = DrmUtils.getDrmScheme(licenseProvider.getDrmType());
        AppLog.d(TAG, "getDrmContent() drmScheme: " + drmScheme);

        int attemptsCount = 0;
        boolean interrupted;
        // uptimeMillis is monotonic, so a wall-clock change cannot stretch or cut the time budget.
        long retrievalStartTime = SystemClock.uptimeMillis();

        // Stops on interrupt, on success, after 4 attempts, or once 20000 ms have passed. With
        // each get bounded to 5 s, 4 timed-out attempts already take about 20 s.
        do {
            interrupted = false;
            try {
                AsyncTask<Void, Void, DRMContent> retrievalTask = null;
                // The task takes the semaphore itself around the agent call, so a call that outlasts
                // the wait keeps it, and a later attempt waits for that call to end.
                try {
                    retrievalTask = createRetrievalTask(uri, drmContentFormat, drmScheme);
                    // The wait is bounded to 5 seconds; a timeout or task failure leaves
                    // drmContent null and the loop tries again.
                    retrievalTask.execute((Void) null);
                    // wait 5 seconds or cancel?
                    drmContent = retrievalTask.get(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw e;
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (retrievalTask != null && drmContent == null) {
                        // Cancelling interrupts a timed-out task; content it still returns goes to
                        // its onCancelled, which releases it. Content returned here is kept.
                        retrievalTask.cancel(true);
                    }
                }
            } catch (InterruptedException e) {
                AppLog.d(TAG, "getDrmContent() interrupted retrieving content");
                interrupted = true;
                // Re-assert the interrupt status so the caller can still see it.
                Thread.currentThread().interrupt();
            }
            ++attemptsCount;
            long retrievalTime = SystemClock.uptimeMillis() - retrievalStartTime;
            AppLog.d(TAG, "getDrmContent() attemptsCount: " + attemptsCount +
                    ", retrievalTime: " + retrievalTime + ", drmContent: " + drmContent);
            if (interrupted) {
                break;
            }
            if (drmContent != null) {
                break;
            }
            if (attemptsCount >= ACQISITION_ATTEMPTS_MAX_COUNT) {
                break;
            }
            if (retrievalTime >= ACQISITION_TIME_MAX_MILLIS) {
                break;
            }
        } while (true);

        boolean isLicenseValid = false;
        if (drmContent != null) {
            if (DRMScheme.PLAYREADY.equals(drmScheme)) {
                try {
                    // acquire license
                    semaphore.acquire();
                    try {
                        boolean isExistingLicenseValid = isLicenseValid2(drmContent);
                        AppLog.d(TAG, "getDrmContent() isExistingLicenseValid: " + isExistingLicenseValid);
                        if (isExistingLicenseValid) {
                            isLicenseValid = true;
                        } else {
                            // Existing rights are not valid, so they are deleted before a new
                            // license is requested.
                            drmContent.deleteRights();
                            AcquireLicenseRequest acquireLicenseRequest =
                                    createAcquireRequest(drmContent, licenseProvider);
                            // The result is only logged; validity is decided by reading the rights
                            // again afterwards.
                            boolean acquisitionStarted = agent.acquireLicense(acquireLicenseRequest);
                            AppLog.d(TAG, "getDrmContent() acquisitionStarted: " + acquisitionStarted);
                            isLicenseValid = isLicenseValid2(acquireLicenseRequest.getDRMContent());
                        }
                    } finally {
                        semaphore.release();
                    }
                } catch (InterruptedException e) {
                    AppLog.d(TAG, "getDrmContent() interrupted retrieving license");
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    AppLog.e(TAG, "getDrmContent() e: " + e + ", e.getMessage(): " + e.getMessage());
                }
            } else if (DRMScheme.CLEARTEXT.equals(drmScheme)) {
                // Cleartext content needs no license.
                isLicenseValid = true;
            }
        }
        AppLog.d(TAG, "getDrmContent() drmContent: " + drmContent + ", isLicenseValid: " + isLicenseValid);
        if (!isLicenseValid) {
            if (drmContent != null) {
                // Content must be released even when the thread is interrupted, so the permit is
                // taken uninterruptibly and the earlier interrupt status is restored afterwards.
                interrupted = Thread.currentThread().isInterrupted();
                semaphore.acquireUninterruptibly();
                try {
                    AppLog.d(TAG, "getDrmContent() drmContent.release() ++");
                    drmContent.release();
                    AppLog.d(TAG, "getDrmContent() drmContent.release() --");
                } finally {
                    semaphore.release();
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            drmContent = null;
        }
        AppLog.d(TAG, "getDrmContent() -- rv: " + drmContent);

        Date beforeTo = new Date();
        AppLog.tl("DrmContentRetriever time&", "exit getDrmContent :" + beforeTo.toString());
        AppLog.tl("DrmContentRetriever time&", "getDrmContent :" + String.valueOf(beforeTo.getTime() - beforeFrom.getTime()));

        return drmContent;
    }

}
