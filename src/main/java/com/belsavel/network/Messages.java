/*
 * Constant user-facing error texts grouped under a nested Error class; private constructors keep
 * both holder classes from being instantiated.
 */
package com.belsavel.network;

public final class Messages {
    private Messages() {}

    public static final class Error {
        private Error() {}

        public static final String PROCESS_RESPONSE = "Failed to process Response. Please try again later";
        public static final String PROCESSING_CATEGORIES = "Failed to process menus response. Please try again later.";
    }
}
