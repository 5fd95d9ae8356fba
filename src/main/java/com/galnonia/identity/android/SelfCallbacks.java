/*
 * Callbacks for fetching and updating a Person, each reporting success or its Exception.
 */
package com.galnonia.identity.android;

public interface SelfCallbacks {
    void retrievedSelfSuccess(Person person);
    void retrievedSelfFailure(Exception e);

    void updateSelfSuccess();
    void updateSelfFailure(Exception e);
}
