package com.sensorsdata.analytics.android.sdk.exceptions;

/** Stand-in for the SensorsData SDK's exception for an event it refuses (empty name or id). */
public class InvalidDataException extends Exception {
    public InvalidDataException(String message) {
        super(message);
    }
}
