/*
 * Computes a file's MD5 by streaming it through a MessageDigest in 8 KB chunks, so memory use
 * doesn't grow with file size. The 16-byte digest comes back as 32 lowercase hex digits, and read
 * failures surface as UncheckedIOException.
 */
package com.telvelin.mp.api.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /** Lowercase hex MD5 of the file's bytes. */
    public static String getMD5String(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // read returns -1 at end of file, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            // %02x prints each byte unsigned and zero-padded: byte -1 gives ff, and byte 10 gives
            // 0a.
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
