package com.crashlytics.android;

/** Stand-in for the Crashlytics kit (shortened name a_2) handed to Fabric; it holds nothing. */
public class a_2 {
}
