/*
 * Callback receiving an elapsed span split into days, hours, minutes and seconds.
 */
package com.bradarel.failhilarious.interfaces;

public interface Difference {
    void get(long days, long hours, long minutes, long seconds);
}
