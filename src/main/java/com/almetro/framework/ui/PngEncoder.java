/*
 * Turns a Pixmap into uncompressed PNG bytes: the fixed eight-byte signature, an IHDR chunk with
 * the size and RGBA format, one IDAT chunk, and an empty IEND chunk. The IDAT chunk holds the
 * pixel rows wrapped in a zlib stream of stored deflate blocks. Every chunk is framed by chunk
 * with its length and a CRC-32, and the CRC table is filled lazily on first use. zlibCompress is
 * public and wraps any byte array the same way.
 */
package com.almetro.framework.ui;

import com.badlogic.gdx.graphics.Pixmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PngEncoder {
    public static byte[] encode(Pixmap pm) throws IOException {
        byte[] magic = {(byte)137, (byte)80, (byte)78, (byte)71, (byte)13, (byte)10, (byte)26, (byte)10};
        byte[] ihdr = ihdrChunk(pm.getWidth(), pm.getHeight());
        byte[] idat = idatChunk(pm);
        byte[] iend = iendChunk();

        // The capacity is the exact total, so the stream does not need to grow.
        ByteArrayOutputStream out = new ByteArrayOutputStream(magic.length + ihdr.length
                + idat.length + iend.length);

        out.write(magic);
        out.write(ihdr);
        out.write(idat);
        out.write(iend);
        return out.toByteArray();
    }

    private static byte[] ihdrChunk(int width, int height) throws IOException {
        // Thirteen bytes: two 4-byte big-endian dimensions followed by five single-byte fields.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(13);
        DataOutputStream ihdr = new DataOutputStream(buffer);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        ihdr.writeByte(8); // 8 bits per channel (4 channels)
        ihdr.writeByte(6); // color type 6 (RGBA)
        ihdr.writeByte(0); // compression method
        ihdr.writeByte(0); // filter method
        ihdr.writeByte(0); // interlace method
        return chunk("IHDR", buffer.toByteArray());
    }

    private static byte[] idatChunk(Pixmap pixmap) throws IOException {
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();

        // Each row is one filter byte followed by four bytes per pixel, so a 3x2 image needs 4*3*2
        // + 2 = 26 bytes.
        byte[] raw = new byte[(4 * width * height) + height]; // 4 bytes per pixel (RGBA), 1 byte filter method per line
        int pos = 0;
        for (int y = 0; y < height; y++) {
            // Filter type 0 stores the row unchanged.
            raw[pos] = (byte)0;
            pos++;

            for (int x = 0; x < width; x++) {
                // getPixel returns the pixel packed as RGBA8888 with red in the top byte, so the
                // shifts below emit R, G, B, A in that order.
                int pixel = pixmap.getPixel(x, y);
                pixel &= ~0;
                raw[pos++] = (byte)((pixel >> 24) & 0xFF);
                raw[pos++] = (byte)((pixel >> 16) & 0xFF);
                raw[pos++] = (byte)((pixel >> 8) & 0xFF);
                raw[pos++] = (byte)(pixel & 0xFF);
            }
        }

        return chunk("IDAT", zlibCompress(raw));
    }

    private static byte[] iendChunk() throws IOException {
        return chunk("IEND", new byte[0]);
    }

    private static byte[] chunk(String type, byte[] data) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(data.length + 12);
        DataOutputStream chunk = new DataOutputStream(buffer);
        // The length counts only the data, not the type or the CRC.
        chunk.writeInt(data.length);

        byte[] typeBytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Only the first four characters are used, each truncated to one byte.
            typeBytes[i] = (byte)type.charAt(i);
        }
        chunk.write(typeBytes);

        chunk.write(data);

        // The CRC covers the type and the data but not the length; it starts from all ones and is
        // inverted at the end.
        int crc = -1;
        crc = updateCrc(crc, typeBytes);
        crc = updateCrc(crc, data);
        crc = ~crc;
        chunk.writeInt(crc);

        return buffer.toByteArray();
    }

    // **** CRC ****

    static int[] crcTable;

    /**
     * Fills the 256-entry lookup table for the reflected CRC-32; each entry is one byte value
     * after eight shift-and-xor steps.
     */
    private static void initCrcTable() {
        crcTable = new int[256];
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                if ((c & 1) > 0)
                    c = 0xEDB88320 ^ (c >>> 1);
                else
                    c = c >>> 1;
            }
            crcTable[n] = c;
        }
    }

    private static int updateCrc(int crc, byte[] buf) {
        if (crcTable == null) {
            initCrcTable();
        }
        for (byte b : buf) {
            // The low byte of the running CRC, mixed with the input byte, selects a table entry,
            // and the CRC is then shifted right by eight.
            crc = crcTable[(crc ^ b) & 0xFF] ^ (crc >>> 8);
        }
        return crc;
    }

    // **** ZLIB ****

    static final int MAX_BLOCK_SIZE = 32000;
    public static byte[] zlibCompress(byte[] src) throws IOException {
        // This size is only an estimate; the stream grows if the header, block headers and
        // checksum do not fit.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(src.length + 6 + (src.length / MAX_BLOCK_SIZE) * 5);
        DataOutputStream z = new DataOutputStream(buffer);

        z.writeByte(8); // deflate, 256-byte window
        z.writeByte(0x1D); // compression level 0, check bits 0x1D

        int pos = 0;
        // The strict comparison always leaves data for the final call: 64000 bytes give one
        // 32000-byte block here and a final 32000-byte block. An empty input yields a single empty
        // final block.
        while (((src.length - pos) > MAX_BLOCK_SIZE)) {
            writeStoredBlock(z, false, src, pos, (char) MAX_BLOCK_SIZE);
            pos += MAX_BLOCK_SIZE;
        }
        writeStoredBlock(z, true, src, pos, (char) (src.length - pos));

        int adler32 = adler32(src);
        z.writeInt(adler32); // adler32 checksum

        return buffer.toByteArray();
    }

    private static void writeStoredBlock(DataOutputStream z, boolean last, byte[] src, int off, char len) throws IOException {
        // A stored block is a flag byte, then the length and its ones' complement as little-endian
        // 16-bit values, then the raw bytes; the char parameter keeps the length within 16 bits.
        z.writeByte((byte)(last ? 1 : 0)); // FIN + no compression
        z.writeByte((byte)(len & 0xff));
        z.writeByte((byte)((len & 0xff00) >> 8));
        z.writeByte((byte)(~len & 0xff));
        z.writeByte((byte)((~len & 0xff00) >> 8));
        z.write(src, off, len);
    }

    private static int adler32(byte[] src) {
        int a = 1;
        int b = 0;
        for (int i = 0; i < src.length; i++) {
            // Each byte is taken as 0..255 and the sums are kept modulo 65521; a single byte 1
            // gives a = 2, b = 2 and the result 0x00020002.
            a = (a + (src[i] >= 0 ? (int)src[i] : (int)(src[i] + 256))) % 65521;
            b = (b + a) % 65521;
        }
        return (b << 16) | a;
    }
}
