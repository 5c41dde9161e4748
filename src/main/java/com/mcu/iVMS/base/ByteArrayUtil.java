/*
 * Turns a zero-padded, fixed-size byte field into a String.
 */
package com.mcu.iVMS.base;

import java.nio.charset.StandardCharsets;

public final class ByteArrayUtil {
  private ByteArrayUtil() {
  }

  /**
   * The UTF-8 text of the bytes up to the first 0, as the device fills its fixed-size fields.
   */
  public static String bytesToString(byte[] bytes) {
    // Example: a 4-byte field of two letters and two zeros gives length 2; with no zero the whole
    // array is decoded.
    int length = 0;
    while (length < bytes.length && bytes[length] != 0)
      length++;
    return new String(bytes, 0, length, StandardCharsets.UTF_8);
  }
}
