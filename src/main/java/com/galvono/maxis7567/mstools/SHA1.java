/*
 * Computes the SHA-1 digest of a string and returns it as lowercase hex text. The string is first
 * encoded as ISO-8859-1 bytes, and each of the 20 digest bytes becomes two hex digits, so the
 * result is always 40 characters.
 */
package com.galvono.maxis7567.mstools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {
  private static String convertToHex(byte[] data) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < data.length; ++i) {
      byte b = data[i];

      // The unsigned shift and the mask keep the nibble in 0..15 even for negative bytes: byte -1
      // (0xFF) gives 15 here, written as 'f'.
      int nibble = b >>> 4 & 15;
      int nibbleIndex = 0;

      // writes the high nibble, then the low nibble, as lowercase hex digits
      while (true) {
        int halfbyte;
        if (nibble >= 0 && nibble <= 9) {
          halfbyte = 48 + nibble;
        } else {
          halfbyte = 97 + (nibble - 10);
        }

        builder.append((char) halfbyte);
        nibble = b & 15;
        if (nibbleIndex++ >= 1) {
          break;
        }
      }
    }
    return builder.toString();
  }

  public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
    MessageDigest md = MessageDigest.getInstance("SHA-1");
    byte[] bytes = text.getBytes("iso-8859-1");
    md.update(bytes, 0, bytes.length);
    byte[] sha1hash = md.digest();
    return convertToHex(sha1hash);
  }
}
