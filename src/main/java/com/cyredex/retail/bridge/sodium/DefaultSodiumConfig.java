/*
 * Supplies fixed, stateless defaults for ISodiumConfig: each getter returns a literal, with
 * x-prefixed header names for the two nonces and the two public keys.
 */
package com.cyredex.retail.bridge.sodium;

public class DefaultSodiumConfig implements ISodiumConfig {
    @Override
    public String getServerPublicKey() {
        return "";
    }

    @Override
    public String getServerSecretKey() {
        // Null here, where the other three key getters return an empty string, so callers cannot
        // treat every key as non-null.
        return null;
    }

    @Override
    public String getClientPublicKey() {
        return "";
    }

    @Override
    public String getClientSecretKey() {
        return "";
    }

    @Override
    public String getServerNonceName() {
        return "x-server-nonce";
    }

    @Override
    public String getClientNonceName() {
        return "x-client-nonce";
    }

    @Override
    public String getServerPublicKeyName() {
        return "x-server-pubkey";
    }

    @Override
    public String getServerSecretKeyName() {
        return null;
    }

    @Override
    public String getClientPublicKeyName() {
        return "x-client-pubkey";
    }

    @Override
    public String getClientSecretKeyName() {
        return null;
    }
}
