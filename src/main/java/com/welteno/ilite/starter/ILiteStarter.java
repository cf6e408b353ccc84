package com.welteno.ilite.starter;

import android.content.Context;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.ilite.jni.ILITE;

public class ILiteStarter {

  private static boolean started = false; //Make sure engine is started only once.

  /**
   * Starts MW engine with provided context.
   */
  public static synchronized void start(Context context){
    // started becomes true only when startEngine returns. A throw, such as a failed library load,
    // leaves it false, so a later call tries again. A non-zero engine error code does not throw,
    // so it still counts as started.
    if(! started) {
      startEngine(context);
      started = true;
    }else{
      AppLog.i("ILiteStarter", "tryStart(): I-Lite already started");
    }
  }

  /**
   *
   * @return returns whether MW Engine has been started yet or not.
   */
  public static synchronized boolean isStarted(){
    return started;
  }

  /**
   * Starts engine and configures image loader factory.
   */
  private static void startEngine(Context context){
    AppLog.i("ILiteStarter", "start(): Starting I-Lite (context: " + context + ")");
    // The shared C++ runtime is loaded before the JNI library that links against it.
    System.loadLibrary("gnustl_shared");
    System.loadLibrary("ilite_jni");

    ILITE.setEnv("ITI_LOGO_URL", "http://cdn.example/scale/o2/n/logo_nowe");
    ILITE.setEnv("ITI_ONET_URL", "http://guide-api.example");

    int err = ILITE.start(context, context.getFilesDir().toString(), context.getCacheDir().toString());
    if(err != 0){
      AppLog.e("ILiteStarter", "start(): I-Lite startup failed! Error code: " + err);
    }else{
      AppLog.i("ILiteStarter", "start(): I-Lite successfully started");
    }

    // Registered under the key "imgs" even when startup reported an error.
    BitmapDrawableProvider.getInstance(context).registerFetcher("imgs", new ILiteImageLoaderFactory());
  }
}
