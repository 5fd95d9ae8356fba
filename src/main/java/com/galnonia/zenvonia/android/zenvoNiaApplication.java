package com.galnonia.zenvonia.android;

import android.app.Application;

import com.galnonia.zenvonia.android.api.auth.PublicKeyReader;

import java.security.PublicKey;

/**
 * Application level singleton to hold our public key for all other activities to use.
 */
public class zenvoNiaApplication extends Application {

    public PublicKey publicKey;

    /**
     * Read once in onCreate; activities share this key instead of parsing the identity_key
     * resource again.
     */
    public PublicKey getPublicKey() { return this.publicKey; }

    @Override
    public void onCreate() {
        super.onCreate();

        final String identityKey = getResources().getString(R.string.identity_key);
        // Parsed once at process start, so every activity sees the same key instance.
        this.publicKey = PublicKeyReader.readPublicKey(identityKey);
    }
}
