package app.crypto.seed;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED in CBC mode with PKCS#5 padding, for SeedCipher. Data is handed in and out as int words
 * (four bytes each, first byte highest); the 128-bit block cipher itself is BouncyCastle's
 * SEEDEngine. Key and IV are the first 16 bytes of the arrays given.
 */
public class SeedCbc {
    /**
     * SEED block size in bytes; the key, IV and chain value all use exactly this length, and
     * longer key or IV arrays are read only up to it.
     */
    private static final int BLOCK = 16;

    public enum Direction {
        ENCRYPT,
        DECRYPT
    }

    /**
     * State for one stream: chain holds the previous cipher block (the IV at the start), and
     * buffer collects input until a whole block is ready.
     */
    public static class Context {
        Direction direction;
        SEEDEngine engine;
        final byte[] chain = new byte[BLOCK];
        final byte[] buffer = new byte[BLOCK];
        int buffered;
    }

    public static class ByteArrays {
        public static void copy(byte[] dst, byte[] src, int len) {
            System.arraycopy(src, 0, dst, 0, len);
        }
    }

    /**
     * Must run before process or finish. It resets the chain to the IV and drops any buffered
     * bytes, so one Context can be reused for a new stream.
     */
    public static void init(Context context, Direction direction, byte[] key, byte[] iv) {
        context.direction = direction;
        context.engine = new SEEDEngine();
        context.engine.init(direction == Direction.ENCRYPT, new KeyParameter(key, 0, BLOCK));
        System.arraycopy(iv, 0, context.chain, 0, BLOCK);
        context.buffered = 0;
    }

    /**
     * Runs inLen bytes of in through the cipher. Whole blocks are written to out; outLen[0] gets
     * the number of bytes written. A partial block waits for the next call or for finish.
     */
    public static void process(Context context, int[] in, int inLen, int[] out, int[] outLen) {
        // out needs room for every whole block this call completes, including bytes left waiting
        // from the previous call.
        int written = 0;
        for (int i = 0; i < inLen; i++) {
            context.buffer[context.buffered++] = getByte(in, i);
            if (context.buffered == BLOCK) {
                written += processBlock(context, out, written);
            }
        }
        outLen[0] = written;
    }

    /**
     * Ends the stream. Encrypting: pads the waiting bytes to a whole block, writes it at byte
     * offset outLen and puts the number of bytes written in padding[0]. Decrypting: checks the
     * padding of the last outLen bytes written and puts its length in padding[0]. Returns 1, or 0
     * when the data or its padding is wrong.
     */
    public static int finish(Context context, int[] out, int outLen, int[] padding) {
        if (context.direction == Direction.ENCRYPT) {
            // Pad is 1 to 16. When the data already ends on a block boundary, a whole extra block
            // of sixteen 16s is written.
            int pad = BLOCK - context.buffered;
            while (context.buffered < BLOCK) {
                context.buffer[context.buffered++] = (byte) pad;
            }
            padding[0] = processBlock(context, out, outLen);
            return 1;
        }
        // Decrypted output must be whole blocks with nothing left waiting, and at least one block
        // long so the padding byte exists.
        if (context.buffered != 0 || outLen < BLOCK) {
            return 0;
        }
        // Padding is read back from plain text already written to out; padding[0] tells how many
        // trailing bytes to drop.
        int pad = getByte(out, outLen - 1) & 0xff;
        if (pad < 1 || pad > BLOCK) {
            return 0;
        }
        for (int i = outLen - pad; i < outLen; i++) {
            if ((getByte(out, i) & 0xff) != pad) {
                return 0;
            }
        }
        padding[0] = pad;
        return 1;
    }

    /** Encrypts len bytes of data from offset and returns the padded cipher text. */
    public static byte[] encrypt(byte[] key, byte[] iv, byte[] data, int offset, int len) {
        Context context = new Context();
        init(context, Direction.ENCRYPT, key, iv);
        byte[] plain = new byte[len];
        System.arraycopy(data, offset, plain, 0, len);
        // Room for len rounded down to whole blocks plus one more block, e.g. len 20 gives 32
        // bytes (8 ints), and len 32 gives 48.
        int[] out = new int[(len / BLOCK + 1) * BLOCK / 4];
        int[] outLen = {0};
        int[] padLen = {0};
        process(context, bytesToInts(plain, len), len, out, outLen);
        finish(context, out, outLen[0], padLen);
        // The cipher text length is a multiple of 16: outLen bytes of whole blocks plus the final
        // padded block.
        return intsToBytes(out, outLen[0] + padLen[0]);
    }

    public static int[] bytesToInts(byte[] in, int len) {
        // Rounds up so 1 to 3 trailing bytes get their own word, e.g. 5 bytes need 2 ints.
        int[] out = new int[(len + 3) / 4];
        for (int i = 0; i < len; i++) {
            putByte(out, i, in[i]);
        }
        return out;
    }

    public static byte[] intsToBytes(int[] in, int len) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = getByte(in, i);
        }
        return out;
    }

    // One CBC step on the buffered block; writes 16 bytes at byte offset pos of out.
    private static int processBlock(Context context, int[] out, int pos) {
        byte[] result = new byte[BLOCK];
        if (context.direction == Direction.ENCRYPT) {
            for (int i = 0; i < BLOCK; i++) {
                // CBC encryption XORs the plain block with the previous cipher block before the
                // cipher runs; the result becomes the next chain value.
                context.buffer[i] ^= context.chain[i];
            }
            context.engine.processBlock(context.buffer, 0, result, 0);
            System.arraycopy(result, 0, context.chain, 0, BLOCK);
        } else {
            context.engine.processBlock(context.buffer, 0, result, 0);
            for (int i = 0; i < BLOCK; i++) {
                result[i] ^= context.chain[i];
            }
            // Decryption keeps the received cipher block as the next chain value; the buffer is
            // overwritten by the next input.
            System.arraycopy(context.buffer, 0, context.chain, 0, BLOCK);
        }
        for (int i = 0; i < BLOCK; i++) {
            putByte(out, pos + i, result[i]);
        }
        // Resetting here lets process start filling the buffer from index 0 again.
        context.buffered = 0;
        return BLOCK;
    }

    private static byte getByte(int[] words, int index) {
        // Big-endian packing: byte index 0 sits in bits 24 to 31 of word 0, and index 5 sits in
        // bits 16 to 23 of word 1.
        return (byte) (words[index >> 2] >>> (24 - 8 * (index & 3)));
    }

    private static void putByte(int[] words, int index, byte b) {
        int shift = 24 - 8 * (index & 3);
        // Clears the target byte before OR-ing the new one in, so a word can be rewritten in place
        // while its other three bytes stay.
        words[index >> 2] = (words[index >> 2] & ~(0xff << shift)) | ((b & 0xff) << shift);
    }
}
