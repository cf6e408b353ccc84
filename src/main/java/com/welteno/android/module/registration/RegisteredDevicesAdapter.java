/*
 * Backs a list of registered devices. setDevices stores the list, setCallback stores the
 * DeviceSelectionListener, and getView inflates registered_device_item rows. For each row, getView
 * labels the deregister button with the device name and attaches a DeviceClickListener holding
 * this adapter and that device. A recycled row is rebound every time, so it shows only its current
 * device; a new list appears after notifyDataSetChanged, which DevicesLoadTask calls after
 * setDevices.
 */
package com.welteno.android.module.registration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.welteno.ilite.starter.devreg.Device;

import java.util.List;

public final class RegisteredDevicesAdapter extends BaseAdapter {
  private final Context context;
  private List<Device> devices;
  DeviceSelectionListener callback;

  public RegisteredDevicesAdapter( final Context context ) {
    this.context = context;
  }

  public void setCallback( DeviceSelectionListener callback ) {
    this.callback = callback;
  }

  public void setDevices( List<Device> devices ) {
    this.devices = devices;
  }

  @Override
  public int getCount() {
    // Until setDevices is given a list, five rows are reported; getView then returns them as bare
    // inflated rows, because it skips the binding while devices is null.
    return this.devices != null ? devices.size() : 5;
  }

  @Override
  public Object getItem( int position ) {
    return this.devices.get( position );
  }

  @Override
  public long getItemId( int position ) {
    return 0;
  }

  @Override
  public View getView( int position, View convertView, ViewGroup parent ) {
    if( convertView == null ) {
      convertView = LayoutInflater.from( context ).inflate( LayoutIds.registered_device_item, parent, false );
    }
    if( this.devices != null ) {
      Button deregisterDeviceButton = ( Button ) convertView.findViewById( ViewIds.deregisterDeviceButton );
      Device device = this.devices.get( position );
      deregisterDeviceButton.setText( device.getName() );
      deregisterDeviceButton.setOnClickListener( new DeviceClickListener( this, device ) );

    }
    return convertView;
  }
}
