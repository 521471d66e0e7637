package com.jackwink.libsodium;

import com.goterl.lazysodium.SodiumJava;
import com.goterl.lazysodium.utils.LibraryLoader;

/**
 * Stand-in for the libsodium binding's crypto_box calls (com.jackwink.libsodium): hands on to
 * lazysodium-java, loading the libsodium it bundles (linux x86-64 and arm64).
 */
public class CryptoBox {

    static final SodiumJava SODIUM = new SodiumJava(LibraryLoader.Mode.BUNDLED_ONLY);

    private static final int KEY_BYTES = 32;
    private static final int NONCE_BYTES = 24;
    private static final int MAC_BYTES = 16;

    public static void keypair(byte[] publicKey, byte[] secretKey) {
        check(publicKey, KEY_BYTES, "public key");
        check(secretKey, KEY_BYTES, "secret key");
        SODIUM.crypto_box_keypair(publicKey, secretKey);
    }

    public static byte[] create_easy(byte[] message, byte[] nonce, byte[] publicKey, byte[] secretKey) {
        checkArgs(nonce, publicKey, secretKey);
        byte[] cipher = new byte[message.length + MAC_BYTES];
        if (SODIUM.crypto_box_easy(cipher, message, message.length, nonce, publicKey, secretKey) != 0) {
            throw new IllegalStateException("crypto_box_easy failed");
        }
        return cipher;
    }

    public static byte[] open_easy(byte[] cipher, byte[] nonce, byte[] publicKey, byte[] secretKey) {
        checkArgs(nonce, publicKey, secretKey);
        if (cipher.length < MAC_BYTES) {
            throw new IllegalArgumentException("cipher text too short");
        }
        byte[] message = new byte[cipher.length - MAC_BYTES];
        if (SODIUM.crypto_box_open_easy(message, cipher, cipher.length, nonce, publicKey, secretKey) != 0) {
            throw new IllegalStateException("crypto_box_open_easy failed");
        }
        return message;
    }

    // libsodium reads fixed sizes from these pointers, so a short or null array must not reach it
    private static void checkArgs(byte[] nonce, byte[] publicKey, byte[] secretKey) {
        check(nonce, NONCE_BYTES, "nonce");
        check(publicKey, KEY_BYTES, "public key");
        check(secretKey, KEY_BYTES, "secret key");
    }

    private static void check(byte[] value, int length, String name) {
        if (value == null || value.length != length) {
            throw new IllegalArgumentException(name + " must be " + length + " bytes");
        }
    }
}
