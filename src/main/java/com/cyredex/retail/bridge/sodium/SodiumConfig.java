/*
 * Holds Sodium key material and header names that callers set one at a time through chained
 * setters and then read back through the ISodiumConfig getters. Each setter stores its argument as
 * given and returns this, so calls can be chained in any order, and each getter returns the stored
 * field unchanged. Nothing is checked or defaulted, so any value never set reads back as null
 * rather than falling back to DefaultSodiumConfig. The fields are plain and unsynchronized, so
 * setting them after an instance is shared across threads gives no visibility guarantee.
 */
package com.cyredex.retail.bridge.sodium;

public class SodiumConfig implements ISodiumConfig {
    /**
     * No constructor sets these fields, so a fresh instance reports null for every key and name
     * until its setter is called.
     */
    private String serverPublicKey;
    private String serverSecretKey;
    private String clientPublicKey;
    private String clientSecretKey;
    private String serverNonceName;
    private String clientNonceName;
    private String serverPublicKeyName;
    private String serverSecretKeyName;
    private String clientPublicKeyName;
    private String clientSecretKeyName;

    /**
     * Overwrites any earlier value, so calling a setter twice keeps only the last argument, and
     * passing null clears the field.
     */
    public SodiumConfig serverPublicKey(String serverPublicKey) {
        this.serverPublicKey = serverPublicKey;
        return this;
    }

    public SodiumConfig serverSecretKey(String serverSecretKey) {
        this.serverSecretKey = serverSecretKey;
        return this;
    }

    public SodiumConfig clientPublicKey(String clientPublicKey) {
        this.clientPublicKey = clientPublicKey;
        return this;
    }

    public SodiumConfig clientSecretKey(String clientSecretKey) {
        this.clientSecretKey = clientSecretKey;
        return this;
    }

    public SodiumConfig serverNonceName(String serverNonceName) {
        this.serverNonceName = serverNonceName;
        return this;
    }

    public SodiumConfig clientNonceName(String clientNonceName) {
        this.clientNonceName = clientNonceName;
        return this;
    }

    public SodiumConfig serverPublicKeyName(String serverPublicKeyName) {
        this.serverPublicKeyName = serverPublicKeyName;
        return this;
    }

    public SodiumConfig serverSecretKeyName(String serverSecretKeyName) {
        this.serverSecretKeyName = serverSecretKeyName;
        return this;
    }

    public SodiumConfig clientPublicKeyName(String clientPublicKeyName) {
        this.clientPublicKeyName = clientPublicKeyName;
        return this;
    }

    public SodiumConfig clientSecretKeyName(String clientSecretKeyName) {
        this.clientSecretKeyName = clientSecretKeyName;
        return this;
    }


    /**
     * The getters below only read the fields, so each returns exactly what the matching setter
     * last stored.
     */
    @Override
    public String getServerPublicKey() {
        return serverPublicKey;
    }

    @Override
    public String getServerSecretKey() {
        return serverSecretKey;
    }

    @Override
    public String getClientPublicKey() {
        return clientPublicKey;
    }

    @Override
    public String getClientSecretKey() {
        return clientSecretKey;
    }

    @Override
    public String getServerNonceName() {
        return serverNonceName;
    }

    @Override
    public String getClientNonceName() {
        return clientNonceName;
    }

    @Override
    public String getServerPublicKeyName() {
        return serverPublicKeyName;
    }

    @Override
    public String getServerSecretKeyName() {
        return serverSecretKeyName;
    }

    @Override
    public String getClientPublicKeyName() {
        return clientPublicKeyName;
    }

    @Override
    public String getClientSecretKeyName() {
        return clientSecretKeyName;
    }
}
