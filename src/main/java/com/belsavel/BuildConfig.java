package com.belsavel;

/**
 * Build flags, as Gradle's BuildConfig would give them.
 */
public final class BuildConfig {
    public static final boolean debugMode = false;
}
