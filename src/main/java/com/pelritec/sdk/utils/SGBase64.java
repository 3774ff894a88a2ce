/*
 * Encodes and decodes standard Base64, turning malformed input into a checked IOException for
 * callers.
 */
package com.pelritec.sdk.utils;

import java.io.IOException;

/**
 * Standard Base64 (RFC 4648), through java.util.Base64.
 */
public class SGBase64 {
    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(String s) throws IOException {
        try {
            return java.util.Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad Base64 input", e);
        }
    }
}
