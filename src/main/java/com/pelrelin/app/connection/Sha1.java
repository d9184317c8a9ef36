/*
 * Computes the SHA-1 digest of a string and returns it as 40 lowercase hex characters, treating
 * null as an empty string. Only the low 8 bits of each char are hashed, packed four to a 32-bit
 * word with the first char in the high byte. The message then gets a 1 bit and its bit length, is
 * processed in 16-word blocks of 80 rounds each, and the five hash words are written out as hex.
 */
package com.pelrelin.app.connection;

public abstract class Sha1 {
    /**
     * The unsigned shift brings zeros in from the left; j is only 1, 5 or 30 here.
     */
    private static int rotateLeft(int i, int j) {
        return i << j | i >>> 32 - j;
    }

    public static String sha1(String s) {
        String input = s != null?s:"";
        int wordCount = 0;
        input = input != null?input:"";
        // Sized at 8 words per char, far more than needed; the unused trailing words stay 0 and
        // are trimmed below.
        int words[] = new int[ input.length()* 8];
        // For example char 0 goes to word 0 shifted by 24 (high byte), and char 5 goes to word 1
        // shifted by 16.
        for(int bit = 0; bit < input.length() * 8; bit += 8)
            words[bit >> 5] = words[bit >> 5] | (0xff & input.charAt(bit / 8)) << 24 - bit % 32;

        // stops at the first zero word
        wordCount = 0;
        for(int w = 0; w < words.length && words[w] != 0;w++) wordCount++;

        int trimmed[] = new int[wordCount];
        for(int w = 0; w < wordCount; w++)trimmed[w] = words[w];

        words = trimmed;
        int bitLength = input.length() * 8;
        words = ensureCapacity(words, bitLength >> 5);
        // For "abc" bitLength is 24, so 0x80 lands in the low byte of word 0, right after the
        // third char.
        words[bitLength >> 5] = words[bitLength >> 5] | 128 << 24 - bitLength % 32;
        // For 24 bits this gives 15, the last word of the first block; for 448 bits it gives 31,
        // so a second block is needed.
        int lengthIndex = ((bitLength + 64 >> 9) << 4) + 15;
        words = ensureCapacity(words, lengthIndex);
        words[lengthIndex] = bitLength;
        int schedule[] = new int[80];
        // SHA-1 initial hash values, some written as signed decimals with the same bit patterns.
        int h0 = 0x67452301;
        int h1 = -271733879;
        int h2 = -1732584194;
        int h3 = 271733878;
        int h4 = 0xc3d2e1f0;
        for(int block = 0; block < words.length; block += 16) {
            int a = h0;
            int b = h1;
            int c = h2;
            int d = h3;
            int e = h4;
            for(int t = 0; t < 80; t++) {
                // Rounds 0 to 15 copy the block's words; later rounds expand them by XOR and a
                // one-bit rotation.
                if(t < 16)
                    schedule[t] = words[block + t];
                else
                    schedule[t] = rotateLeft(schedule[t - 3] ^ schedule[t - 8] ^ schedule[t - 14] ^ schedule[t - 16], 1);
                int f;
                // Choose function for rounds 0 to 19, majority for 40 to 59, and XOR parity for
                // the rest.
                if(t < 20)
                    f = b & c | (b ^ 0xffffffff) & d;
                else
                    if(t >= 40 && t < 60)
                        f = b & c | b & d | c & d;
                    else
                        f = b ^ c ^ d;
                int k;
                if(t < 20)
                    k = 0x5a827999;
                else
                    if(t < 40)
                        k = 0x6ed9eba1;
                    else
                        if(t < 60)
                            k = -1894007588;
                        else
                            k = -899497514;
                int temp = addWords(addWords(rotateLeft(a, 5), f), addWords(addWords(e, schedule[t]), k));
                e = d;
                d = c;
                c = rotateLeft(b, 30);
                b = a;
                a = temp;
            }

            // Each block's result is added to the running hash, so later blocks build on earlier
            // ones.
            h0 = addWords(a, h0);
            h1 = addWords(b, h1);
            h2 = addWords(c, h2);
            h3 = addWords(d, h3);
            h4 = addWords(e, h4);
        }

        int digest[] = new int[5];
        digest[0] = h0;
        digest[1] = h1;
        digest[2] = h2;
        digest[3] = h3;
        digest[4] = h4;
        input = "";
        // Each digest byte gives two hex digits, high nibble first: n >> 2 picks the word and (3 -
        // n % 4) * 8 picks the byte, starting at the top.
        for(int n = 0; n < digest.length * 4; n++)
            input = (new StringBuilder(String.valueOf(input))).append(new Character("0123456789abcdef".charAt(digest[n >> 2] >> (3 - n % 4) * 8 + 4 & 0xf)).toString()).append(new Character("0123456789abcdef".charAt(digest[n >> 2] >> (3 - n % 4) * 8 & 0xf)).toString()).toString();

        return input;
    }

    /**
     * Returns the same array when it already has index + 1 words, otherwise a longer copy with
     * zeros after the old contents.
     */
    private static int[] ensureCapacity(int array[], int index) {
        if(array.length < index + 1) {
            int grown[] = new int[index + 1];
            for(int j = 0; j < index; j++)
                grown[j] = 0;

            for(int k = 0; k < array.length; k++)
                grown[k] = array[k];

            array = grown;
        }
        return array;
    }

    /**
     * Adds as two 16-bit halves and carries the low half's overflow into the high half, giving i +
     * j modulo 2^32; for example 0xFFFF + 1 gives low 0x10000, which carries to 0x10000.
     */
    private static int addWords(int i, int j)
    {
        int low = (i & 0xffff) + (j & 0xffff);
        return (i >> 16) + (j >> 16) + (low >> 16) << 16 | low & 0xffff;
    }
}
