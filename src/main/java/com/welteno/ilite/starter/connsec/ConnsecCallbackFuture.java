/*
 * Joins the native connsec callback with a Future, so a caller can block until the action result
 * arrives.
 */
package com.welteno.ilite.starter.connsec;

import com.welteno.ilite.jni.CONNSECActionResultT;
import com.welteno.ilite.jni.CONNSECCallback;

import java.util.concurrent.Future;

interface ConnsecCallbackFuture extends CONNSECCallback, Future<CONNSECActionResultT> {

  CONNSECActionResultT getResult();
}
