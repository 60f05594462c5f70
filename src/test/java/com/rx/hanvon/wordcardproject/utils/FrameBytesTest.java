package com.rx.hanvon.wordcardproject.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The check byte and hex conversions every BLE frame goes through (frames as the code writes them).
 */
public class FrameBytesTest {

    @Test
    public void checkByteIsXorOfWholeFrame() {
        // 02 09 query sent after connecting (CardTypeActivity)
        assertEquals("a55a0004020901f1", CheckUtil.XORCheck("a55a0004020901"));
        // 02 0b recording-list poll (CardTypeActivity)
        assertEquals("a55a0003020bf5", CheckUtil.XORCheck("a55a0003020b"));
        // a whole frame with its check byte XORs to 0, as the card checks it (02 06 01 with a phone number)
        byte[] frame = MyByteUtils.hexToByteArray(CheckUtil.XORCheck("a55a000f020601" + "3133383030303030303030"));
        // Check byte of the first frame: a5^5a=ff, ^00^04=fb, ^02=f9, ^09=f0, ^01=f1. Appending it
        // makes the XOR of all bytes 0; signed bytes don't change that.
        int xor = 0;
        for (byte b : frame) {
            xor ^= b;
        }
        assertEquals(0, xor);
    }

    @Test
    public void hexConversions() {
        byte[] bytes = MyByteUtils.hexToByteArray("a55a00ff7f80");
        assertArrayEquals(new byte[]{(byte) 0xa5, 0x5a, 0x00, (byte) 0xff, 0x7f, (byte) 0x80}, bytes);
        // two digits per byte, no separator: replies are sliced with substring(8, 10) and so on
        assertEquals("a55a00ff7f80", MyByteUtils.byteArrayToHexString(bytes));
        // Byte n sits at hex chars 2n..2n+2: chars 8-10 hold byte 4, the command 01, and chars
        // 16-18 the last byte 0a.
        String reply = MyByteUtils.byteArrayToHexString(MyByteUtils.hexToByteArray("a55a0006010100020a"));
        assertEquals("01", reply.substring(8, 10));
        assertEquals("0a", reply.substring(16, 18));
        // a word name in a 05 02 reply
        assertEquals("afternoon", MyByteUtils.hexStr2Str("61667465726e6f6f6e"));
    }

    @Test
    public void longToBytesIsLittleEndianForTheWavHeader() {
        // RIFF size of 1000 data bytes = 1036 = 0x040c: WAV stores it as 0c 04 00 00
        byte[] riff = MyByteUtils.longToBytes(1000 + 36);
        // Only the first four bytes are compared, the width of the RIFF size field.
        assertArrayEquals(new byte[]{0x0c, 0x04, 0x00, 0x00}, new byte[]{riff[0], riff[1], riff[2], riff[3]});
    }
}
