package com.galnonia.learning.android.book;

import androidx.annotation.NonNull;

/**
 * Implemented by the Application. Implementations must always return a strategy.
 */
public interface RegisterCourseStrategyProvider {

    @NonNull
    RegisterCourseStrategy getRegisterCourseStrategy();

    /**
     * Whether the registration status (profile complete) must be checked before registering.
     */
    default boolean shouldCheckRegistrationStatus() {
        return false;
    }
}
