/*
 * Click handler for one device row that reads the adapter's callback at click time; a null
 * callback makes the click do nothing.
 */
package com.welteno.android.module.registration;

import android.view.View;

import com.welteno.ilite.starter.devreg.Device;

class DeviceClickListener implements android.view.View.OnClickListener{

    final RegisteredDevicesAdapter owner;
    final Device item;

    DeviceClickListener(RegisteredDevicesAdapter owner, Device item){
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v){
        if (owner.callback != null) {
            owner.callback.onDeviceSelected(item);
        }
    }
}
