package com.cyredex.retail.bridge.sodium;

/**
 * Keys (hex) and the header names that carry nonces and public keys for SodiumInterceptor.
 */
public interface ISodiumConfig {

    String getServerPublicKey();

    String getServerSecretKey();

    String getClientPublicKey();

    String getClientSecretKey();

    String getServerNonceName();

    String getClientNonceName();

    String getServerPublicKeyName();

    String getServerSecretKeyName();

    String getClientPublicKeyName();

    String getClientSecretKeyName();
}
