package com.bradarel.failhilarious;

/**
 * Exposes constants used to define certain elements in the app's AndroidManifest.xml file.
 */
public final class Manifest {

    /** Manifest constants used to define the app's permissions. */
    public static final class permission {

        /**
         * C2D_MESSAGE permission constant.
         */
        public static final String C2D_MESSAGE = "com.exampledev.failhilarious.permission.C2D_MESSAGE";
    }

}
