package com.galnonia.market.android.util;

import androidx.annotation.Nullable;

/**
 * Implemented by the Application. A null strategy means the app shows no Terms and Conditions.
 */
public interface TermsStrategyProvider {

    @Nullable
    TermsStrategy getTermsStrategy();
}
