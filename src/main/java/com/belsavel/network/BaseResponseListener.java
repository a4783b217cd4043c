/*
 * Minimal callback contract: failure described by server Meta, or success without data.
 */
package com.belsavel.network;

public interface BaseResponseListener {
    void onError(Meta meta);
    void onSuccess();
}
