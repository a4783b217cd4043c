/*
 * Abstract ResponseListener base that empties the no-argument, JsonObject and String success
 * callbacks and both error callbacks, so subclasses override only what they need.
 */
package com.belsavel.network;

import com.google.gson.JsonObject;

public abstract class UploadListener extends ResponseListener {

    @Override
    public void onSuccess() {

    }

    @Override
    public void onSuccess(JsonObject responseData) {

    }

    @Override
    public void onSuccess(String message) {

    }

    @Override
    public void onError(Meta meta) {

    }

    @Override
    public void onError(Throwable t) {

    }

}
