/*
 * Callback pair for requests that succeed with a text message or fail with Meta.
 */
package com.belsavel.network;

public interface MessageResponseListener {
    void onSuccess(String message);
    void onError(Meta meta);
}
