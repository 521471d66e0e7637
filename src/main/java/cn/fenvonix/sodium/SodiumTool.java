/*
 * Wraps crypto_box through CryptoBox for two directions. The client-secret pair seals with the
 * server public key and the client secret key, and opens with the same two keys. The client-public
 * pair seals with the client public key and the server secret key, and opens with those. Map
 * overloads first flatten parameters into a URL-encoded query string, then delegate to the byte[]
 * overloads. Keys arrive as hex strings and pass through hexStringToBytes, while nonces and
 * ciphertext travel as Base64 text. The nonce string passed to a seal call has to be passed again
 * to the matching open call.
 */
package cn.fenvonix.sodium;

import android.util.Base64;

import com.jackwink.libsodium.CryptoBox;
import com.jackwink.libsodium.RandomBytes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class SodiumTool {
    /**
     * 24 random bytes, the crypto_box nonce size, encode to 32 Base64 characters; Base64.DEFAULT
     * appends a line break, which the replace strips. If the UTF-8 conversion fails, an empty
     * string is returned.
     */
    public static String Nonce() {
        byte token[] = new byte[24];
        RandomBytes.fillBuffer(token);
        byte[] base64_encode_nounce = Base64.encode(token, Base64.DEFAULT);
        String nonce = null;
        try {
            nonce = new String(base64_encode_nounce, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(nonce != null){
            nonce = nonce.replace("\n","");
        }else{
            nonce = "";
        }
        return nonce;
    }

    public static byte[] encodeByClientSecretKey(Map<String,String> params,String client_secret,String server_public,String nonce,String charset){
        StringBuilder content = new StringBuilder();
        try {
            // Entries are joined in the map's iteration order as key=value pairs separated by '&',
            // counting entries so no '&' trails the last one; a null value encodes as empty, e.g.
            // {a=1, b=null} becomes a=1&b=. The resulting bytes depend on that iteration order.
            Iterator<Map.Entry<String, String>> i = params.entrySet().iterator();
            int num = params.size();
            int index = 0;
            while (i.hasNext()) {
                index ++ ;
                Map.Entry<String, String> entry = i.next();

                content.append(URLEncoder.encode(entry.getKey(),charset));
                content.append('=');
                if(null==entry.getValue()){
                    content.append(URLEncoder.encode("",charset));
                }else{
                    content.append(URLEncoder.encode(entry.getValue(),charset));
                }
                if (index != num) {
                    content.append('&');
                }
            }
            // The charset governs both the URL encoding and these bytes; an unsupported charset
            // surfaces as a RuntimeException.
            byte[] bytes = content.toString().getBytes(charset);
            return encodeByClientSecretKey(bytes,client_secret,server_public,nonce,charset);
        }catch (UnsupportedEncodingException e){
            throw new RuntimeException("Encoding not supported: " + charset, e);
        }
    }

    public static byte[] encodeByClientSecretKey(byte[] content,String client_secret,String server_public,String nonce,String charset){
        byte[] client_secret_hex = hexStringToBytes(client_secret);
        byte[] server_public_hex = hexStringToBytes(server_public);
        // The Base64 nonce from Nonce is decoded back to raw bytes. The sealed box is then
        // Base64-encoded with DEFAULT flags, so the returned text carries line breaks.
        byte[] base64_en_body = CryptoBox.create_easy(content, Base64.decode(nonce, Base64.DEFAULT), server_public_hex, client_secret_hex);
        return Base64.encode(base64_en_body, Base64.DEFAULT);
    }

    public static byte[] decodeByServerPublicKey(String body,String client_secret,String server_public,String nonce,String charset){
        try {
            byte[] client_secret_hex = hexStringToBytes(client_secret);
            byte[] server_public_hex = hexStringToBytes(server_public);
            byte[] nonce_bytes = null;
            try {
                nonce_bytes = nonce.getBytes(charset);
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
            // Nonce and body are both Base64 text and are decoded to raw bytes before opening with
            // the same two keys used by encodeByClientSecretKey.
            nonce_bytes = Base64.decode(nonce_bytes, Base64.DEFAULT);
            byte[] server_body = body.getBytes(charset);
            server_body = Base64.decode(server_body, Base64.DEFAULT);
            return CryptoBox.open_easy(server_body, nonce_bytes, server_public_hex, client_secret_hex);
        }catch (UnsupportedEncodingException e){
            throw new RuntimeException("Encoding not supported: " + charset, e);
        }

    }

    public static byte[] encodeByClientPublicKey(Map<String,String> params,String client_public,String server_secret,String nonce,String charset){
        StringBuilder content = new StringBuilder();
        try {
            Iterator<Map.Entry<String, String>> i = params.entrySet().iterator();
            int num = params.size();
            int index = 0;
            while (i.hasNext()) {
                index += 1;
                Map.Entry<String, String> entry = i.next();

                content.append(URLEncoder.encode(entry.getKey(),charset));
                content.append('=');
                if(null==entry.getValue()){
                    content.append(URLEncoder.encode("",charset));
                }else{
                    content.append(URLEncoder.encode(entry.getValue(),charset));
                }
                if (index != num) {
                    content.append('&');
                }
            }
            byte[] bytes = content.toString().getBytes(charset);
            return encodeByClientPublicKey(bytes,client_public,server_secret,nonce,charset);
        }catch (UnsupportedEncodingException e){
            throw new RuntimeException("Encoding not supported: " + charset, e);
        }
    }

    public static byte[] encodeByClientPublicKey(byte[] content,String client_public,String server_secret,String nonce,String charset){
        byte[] client_public_hex = hexStringToBytes(client_public);
        byte[] server_secret_hex = hexStringToBytes(server_secret);
        // Here the client public key and server secret key take the places that
        // encodeByClientSecretKey gives to the server public and client secret keys.
        byte[] base64_en_body = CryptoBox.create_easy(content, Base64.decode(nonce, Base64.DEFAULT), client_public_hex, server_secret_hex);

        return Base64.encode(base64_en_body, Base64.DEFAULT);
    }

    public static byte[] decodeByServerSecretKey(String body,String client_public,String server_secret,String nonce,String charset){
        try {
            byte[] client_public_hex = hexStringToBytes(client_public);
            byte[] server_secret_hex = hexStringToBytes(server_secret);
            byte[] nonce_bytes = null;
            try {
                nonce_bytes = nonce.getBytes(charset);
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
            nonce_bytes = Base64.decode(nonce_bytes, Base64.DEFAULT);
            byte[] server_body = body.getBytes(charset);
            server_body = Base64.decode(server_body, Base64.DEFAULT);
            // Opens what encodeByClientPublicKey sealed, using the same two keys.
            return CryptoBox.open_easy(server_body, nonce_bytes, client_public_hex, server_secret_hex);
        }catch (UnsupportedEncodingException e){
            throw new RuntimeException("Encoding not supported: " + charset, e);
        }
    }


    /**
     * Both buffers are 32 bytes, the crypto_box key size; any exception is printed and null is
     * returned, so callers need to check the result.
     */
    public static SodiumKeyPair generateKeyPair() {
        SodiumKeyPair keyPair = null;
        try {
            byte[] pk = new byte[32];
            byte[] sk = new byte[32];
            CryptoBox.keypair(pk, sk);
            keyPair = new SodiumKeyPair(pk, sk);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyPair;

    }




    /**
     * Each pair of hex digits forms one byte, high nibble first, e.g. "1a" becomes "1A" and then
     * 1<<4 | 10 = 26. A null or empty string returns null, and an odd trailing digit is ignored.
     */
    static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] =(byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }
    /**
     * Returns the digit's position in the upper-case hex alphabet, which is why hexStringToBytes
     * upper-cases its input first.
     */
    private static byte charToByte(char c) {
        return (byte)"0123456789ABCDEF".indexOf(c);
    }
}
