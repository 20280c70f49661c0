package com.daldara.game.sdk.task;

/**
 * Handler whose callers deal with success, failure and finish themselves.
 */
public abstract class SdkAsyncHttpStandardResponseHandler extends SdkAsyncHttpResponseHandler {
}
