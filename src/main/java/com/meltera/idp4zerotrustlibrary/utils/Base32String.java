/*
 * Decodes text written in a 32-character alphabet into bytes. The constructor derives a bit width
 * and mask from the alphabet size and indexes each character's position. decode then packs each
 * character's bits into a running buffer and emits a byte whenever at least eight bits have
 * gathered. decodeStandard routes through the shared STANDARD instance.
 */
package com.meltera.idp4zerotrustlibrary.utils;

import java.util.HashMap;
import java.util.Locale;

public class Base32String {
    public static final Base32String STANDARD =
            new Base32String("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567");

    public String alphabet;
    public int bitsPerChar;
    public int mask;
    public char[] alphabetChars;


    public HashMap<Character, Integer> charIndex;

    public Base32String(String alphabet) {
        this.alphabet = alphabet;
        alphabetChars = alphabet.toCharArray();
        // With the 32-character standard alphabet, mask is 31 and bitsPerChar is 5, because 32 has
        // five trailing zero bits.
        mask = alphabetChars.length - 1;
        bitsPerChar = Integer.numberOfTrailingZeros(alphabetChars.length);
        charIndex = new HashMap<>();
        for (int i = 0; i < alphabetChars.length; ++i) {
            // Maps each character to its position; decode uses this for both validation and
            // lookup.
            charIndex.put(alphabetChars[i], i);
        }
    }

    /**
     * 获取RFC 3548标准32进制字符串编译器
     */
    public static Base32String getStandard() {
        return STANDARD;
    }

    /**
     * 解码字符串
     *
     * @param encoded 32进制字符串
     * @return 字符串解码后的数据
     */
    public byte[] decode(String encoded) throws DecodingException {
        // 清除编码字符串中可能的空格、连字号和填充字符
        encoded = encoded.trim().replaceAll("-", "").replaceAll(" ", "")
                .replaceFirst("[=]*$", "").toUpperCase(Locale.US);
        int encodedLength = encoded.length();
        if (encodedLength == 0) {
            return new byte[0];
        }
        // Trailing bits that do not fill a byte are dropped: 8 characters give 40 bits and 5
        // bytes, while 7 characters give 35 bits and 4 bytes.
        byte[] result = new byte[encodedLength * bitsPerChar / 8];
        char[] chars = encoded.toCharArray();
        int buffer = 0;
        int next = 0;
        int bitsLeft = 0;
        for (char c : chars) {
            // The input has already been uppercased, so lowercase letters pass. Any other
            // character outside the alphabet throws, including an '=' that is not at the end.
            if (!charIndex.containsKey(c)) {
                throw new DecodingException("Illegal character: " + c);
            }
            buffer <<= bitsPerChar;
            buffer |= charIndex.get(c) & mask;
            bitsLeft += bitsPerChar;
            if (bitsLeft >= 8) {
                // Only the lowest bitsLeft bits of the buffer are ever read, so bits pushed past
                // the top of the int do not change the output.
                result[next++] = (byte) (buffer >> (bitsLeft - 8));
                bitsLeft -= 8;
            }
        }
        return result;
    }


    /**
     * 不支持克隆
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * 解码标准32进制字符串
     *
     * @param encoded 32进制字符串
     * @return 字符串解码后的数据
     */
    public static byte[] decodeStandard(String encoded) throws DecodingException {
        return Base32String.getStandard().decode(encoded);
    }

    public static class DecodingException extends Exception {
        public DecodingException(String message) {
            super(message);
        }
    }
}
