package com.belsavel.network;

import com.google.gson.JsonObject;

import io.realm.RealmModel;

/**
 * Every callback has an empty default body, so an unhandled outcome is silently ignored.
 */
public abstract class ResponseListener implements BaseResponseListener {


    public void onSuccess(JsonObject responseData) {
         //if this listener is interested in this then they must override this method or this will be a dummy
    }

    public void onSuccess(String message) {
        //if this listener is interested in this then they must override this method or this will be a dummy
    }

    @Override
    public void onSuccess() {

    }

    /**
     * Generic success overload; subclasses must override it to receive the result.
     */
    public <T extends RealmModel> void onSuccess(T result) {

    }

    public void onError(Throwable t) {}

    @Override
    public void onError(Meta meta) {

    }
}
