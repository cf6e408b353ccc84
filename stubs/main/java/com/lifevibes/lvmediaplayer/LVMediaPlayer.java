// Stand-in for the LifeVibes player SDK's LVMediaPlayer (a closed player SDK): the platform player
// with the SSL and custom-mode settings the agent passes; they are kept, not used.
package com.lifevibes.lvmediaplayer;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class LVMediaPlayer extends MediaPlayer {

  private final Map<String, String> customMode = new HashMap<>();
  private String caCertPath;
  private String clientCertPath;
  private String clientKeyPath;

  public LVMediaPlayer(Context context) {
    super();
  }

  public void setSSLCACert(String path, int format) {
    caCertPath = path;
  }

  public void setSSLClientCert(String certPath, int certFormat, String keyPath, int keyFormat) {
    clientCertPath = certPath;
    clientKeyPath = keyPath;
  }

  public void setCustomMode(Map<String, String> mode) {
    customMode.putAll(mode);
  }

  public Map<String, String> getCustomMode() {
    return customMode;
  }
}
