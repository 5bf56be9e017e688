/*
 * Callback for signalling that a countdown timer has reached its end.
 */
package com.bralerix.patientapp;

public interface ICountDownInterface {
    void onTimerFinished();
}
