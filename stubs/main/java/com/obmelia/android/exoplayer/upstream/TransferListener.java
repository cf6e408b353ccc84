// Stand-in for the media engine's upstream.TransferListener (a closed engine).
package com.obmelia.android.exoplayer.upstream;

public interface TransferListener {

  void onTransferStart();

  void onBytesTransferred(int bytes);

  void onTransferEnd();
}
