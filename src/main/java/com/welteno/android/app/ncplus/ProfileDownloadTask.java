package com.welteno.android.app.ncplus;

import com.welteno.ilite.starter.connsec.ConnsecReader;

import java.io.IOException;
import java.util.concurrent.Callable;

class ProfileDownloadTask implements Callable<byte[]> {
	final DeviceProfilesUpdater owner;
	String url;
	
    public ProfileDownloadTask(DeviceProfilesUpdater owner, String url) {
        this.owner = owner;
        this.url = url;
    }
    
    /**
     * Chooses the source from the owner's base URL, not from url. Both agree because url is built
     * from baseUrl.
     */
    public byte[] download() throws IOException {
    	if (owner.baseUrl.contains("imgs://"))
			return ConnsecReader.getData(url);
		else
			return owner.downloadBytes(url);    	
    }
    
    @Override
    public byte[] call() throws IOException {
        return download();
    }
}
