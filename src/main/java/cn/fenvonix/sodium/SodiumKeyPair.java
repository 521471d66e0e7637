/*
 * Holds a public and a secret key exactly as given. The arrays are stored and returned without
 * copying, so a change made through any holder is seen by all of them.
 */
package cn.fenvonix.sodium;

/**
 * A crypto_box key pair as made by SodiumTool.generateKeyPair.
 */
public class SodiumKeyPair {

    private final byte[] publicKey;
    private final byte[] secretKey;

    public SodiumKeyPair(byte[] publicKey, byte[] secretKey) {
        this.publicKey = publicKey;
        this.secretKey = secretKey;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public byte[] getSecretKey() {
        return secretKey;
    }
}
