/*
 * Runnable that, when run, passes the bitrate and index captured at construction to the owning
 * content's contentListener.bitrateSwitch.
 */
package com.obmelia.drmagent.v2.internal;

/* package-local */ final class BitrateSwitchNotifier implements Runnable {
    final DRMContentImpl outer;
    final int bitrate;
    final int index;

    /* package-local */ BitrateSwitchNotifier(DRMContentImpl drmContentImpl, final int bitrate, final int index) {
        outer = drmContentImpl;
        this.bitrate = bitrate;
        this.index = index;
    }

    @Override
    public final void run() {
        outer.contentListener.bitrateSwitch(bitrate, index);
    }
}
