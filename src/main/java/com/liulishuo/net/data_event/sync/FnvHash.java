/*
 * Computes the 64-bit FNV-1a hash of a byte array with BigInteger arithmetic: each byte is xored
 * in, then the hash is multiplied by the 64-bit prime modulo 2^64.
 */
package com.liulishuo.net.data_event.sync;

import java.math.BigInteger;

/**
 * fnv hash
 */
public class FnvHash {

  /**
   * FNV-1 64-bit hash offset basis
   */
  private static final BigInteger OFFSET_BASIS_64 =
      new BigInteger("cbf29ce484222325", 16);
  private static final BigInteger OFFSET_BASIS_32 =
      new BigInteger("811c9dc5", 16);
  private static final BigInteger PRIME_64 = new BigInteger("100000001b3", 16);
  private static final BigInteger PRIME_32 = new BigInteger("01000193", 16);
  private static final BigInteger MODULUS_64 = new BigInteger("2").pow(64);
  private static final BigInteger MODULUS_32 = new BigInteger("2").pow(32);

  public static BigInteger fnv1a64(byte[] data) {
    BigInteger hash = OFFSET_BASIS_64;
    for (byte b : data) {
      // Masking treats the byte as unsigned, so -1 is xored in as 255; an empty array returns the
      // offset basis, and results can exceed Long.MAX_VALUE.
      int octet = b & 0xff;
      hash = hash.xor(BigInteger.valueOf(octet))
          .multiply(PRIME_64)
          .mod(MODULUS_64);
    }
    return hash;
  }
}
