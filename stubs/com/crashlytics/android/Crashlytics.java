package com.crashlytics.android;

/** Stand-in for the Crashlytics kit handed to Fabric; it holds nothing. */
public class Crashlytics {
}
