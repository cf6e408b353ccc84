/*
 * Native device-registry callback that is also a Future, so callers block in getResult until the
 * registry answers.
 */
package com.welteno.ilite.starter.devreg;

import com.welteno.ilite.jni.DEVREGActionResultT;
import com.welteno.ilite.jni.DEVREGCallback;

import java.util.concurrent.Future;

interface DevregCallbackFuture extends DEVREGCallback, Future<DEVREGActionResultT> {

  DEVREGActionResultT getResult() throws InterruptedException;
}
