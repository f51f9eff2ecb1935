/*
 * Holds one custom permission name as a string constant in a nested permission class.
 */
package com.zalredor.plant;

public final class Manifest {

    public static final class permission {

        public static final String nobitaplant = "getui.permission.GetuiService.com.zalredor.nobitaplant";
    }
}
