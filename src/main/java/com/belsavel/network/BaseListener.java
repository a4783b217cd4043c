/*
 * Abstract ResponseListener base that gives each callback an empty body, so a subclass overrides
 * only the outcomes it handles; it also adds onSuccess(boolean), which its parent types do not
 * declare.
 */
package com.belsavel.network;

import com.google.gson.JsonObject;

public abstract class BaseListener extends ResponseListener {

    @Override
    public void onError(Meta meta) {
        //not every listener is interested in meta
    }

    @Override
    public void onError(Throwable t) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onSuccess(String message) {

    }

    public void onSuccess(boolean success) {

    }

    @Override
    public void onSuccess(JsonObject responseData) {

    }
}
