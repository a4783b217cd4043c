package com.belsavel;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name built on the package com.belsavel.
         */
        public static final String C2D_MESSAGE = "com.belsavel.permission.C2D_MESSAGE";
    }
}
