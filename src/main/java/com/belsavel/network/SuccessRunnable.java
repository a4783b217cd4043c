/*
 * Adapts a ResponseListener to Runnable: running it calls the listener's no-argument onSuccess, so
 * that callback can be handed to anything that runs a Runnable.
 */
package com.belsavel.network;

final class SuccessRunnable implements Runnable {

    private final ResponseListener listener;

    private SuccessRunnable(ResponseListener listener) {
        this.listener = listener;
    }

    static Runnable create(ResponseListener listener) {
        return new SuccessRunnable(listener);
    }

    @Override
    public void run() {
        listener.onSuccess();
    }
}
