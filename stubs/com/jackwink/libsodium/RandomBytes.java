package com.jackwink.libsodium;

/**
 * Stand-in for the libsodium binding's randombytes (com.jackwink.libsodium): hands on to
 * lazysodium-java through CryptoBox's loaded library.
 */
public class RandomBytes {

    public static void fillBuffer(byte[] buffer) {
        CryptoBox.SODIUM.randombytes_buf(buffer, buffer.length);
    }
}
