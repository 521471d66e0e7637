/*
 * Computes MD5 digests as hexadecimal text, either of a string held in memory or of a file's bytes
 * read as a stream. The string method builds its own hex string with two digits per byte. The two
 * file methods differ only in how the file is named, and both pass the digest to
 * StringUtil.toHexString. No state is shared between calls.
 */
package cn.fenvonix.common.crypt;

import cn.fenvonix.common.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /**
     * Hashes string.getBytes(), which uses the platform default charset. Returns "" if no MD5
     * provider exists, and a null string throws a NullPointerException that is not caught.
     */
    public static String MD5(String string) {
        byte[] hash;
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            hash = md.digest();
            StringBuffer hex = new StringBuffer("");
            int b;
            for (int i = 0; i < hash.length; i++) {
                b = hash[i];
                // Java bytes are signed, so byte -1 becomes 255 here and prints as "ff".
                if (b < 0) {
                    b += 256;
                }
                // Pads single hex digits, so 10 becomes "0a". Every byte then takes two
                // characters, and the 16-byte digest gives 32 characters.
                if (b < 16) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b));
            }
            result = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;

    }

    public static String getMd5File(String absolutePath) throws IOException {
        DigestInputStream digestInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(absolutePath);
            digestInputStream = new DigestInputStream(fileInputStream, md5);
            // The buffer contents are thrown away, since DigestInputStream feeds each byte it
            // reads into md5. The loop below ends when read returns -1 at end of file.
            byte[] buffer = new byte[256 * 1024];
            while (digestInputStream.read(buffer) > 0) ;
            md5 = digestInputStream.getMessageDigest();
            byte[] digest = md5.digest();
            return StringUtil.toHexString(digest);
        } catch (NoSuchAlgorithmException e) {
        }finally {
            // Each close sits in its own try, so a failure in one does not skip the other,
            // including the null stream left when opening the file threw. A missing file still
            // reaches the caller as an IOException.
            try{
                digestInputStream.close();
            }catch(Exception e){

            }
            try {
                fileInputStream.close();
            }catch (Exception e){
            }
        }
        // Reached only when the MD5 algorithm is unavailable.
        return null;
    }

    /**
     * Same steps as the path overload, but the stream is opened from a File.
     */
    public static String getMd5File(File file) throws IOException {
        DigestInputStream digestInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(file);
            digestInputStream = new DigestInputStream(fileInputStream, md5);
            byte[] buffer = new byte[256 * 1024];
            while (digestInputStream.read(buffer) > 0) ;
            md5 = digestInputStream.getMessageDigest();
            byte[] digest = md5.digest();
            return StringUtil.toHexString(digest);
        } catch (NoSuchAlgorithmException e) {
        }finally {
            try{
                digestInputStream.close();
            }catch(Exception e){
            }
            try {
                fileInputStream.close();
            }catch (Exception e){
            }
        }
        return null;
    }

}
