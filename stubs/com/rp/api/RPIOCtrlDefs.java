/*
 * Stand-in of the Allwinner camera SDK's com.rp.api.RPIOCtrlDefs for the build/tests: the payload
 * layouts of the IOCTRL commands the app sends and of the replies it reads. All numbers are
 * little-endian. A reply is [0..3] its message number, [4..5] the result (0 done, -1 refused),
 * [6..7] unused, then its own fields from offset 8 (REPLY_HEADER).
 */
package com.rp.api;

import java.util.Arrays;

public final class RPIOCtrlDefs {

    public static final int REPLY_HEADER = 8;

    private RPIOCtrlDefs() {
    }

    private static byte[] ints(int... values) {
        byte[] out = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) Packet.intToByteArray_Little(values[i], out, i * 4);
        return out;
    }

    private static byte[] text(byte[] value, int offset, byte[] into) {
        if (value != null) System.arraycopy(value, 0, into, offset, Math.min(value.length, into.length - offset - 1));
        return into;
    }

    /** Reads a zero-terminated text field. */
    public static String textAt(byte[] data, int offset, int max) {
        if (data == null || offset >= data.length) return "";
        int end = offset;
        int limit = Math.min(data.length, offset + max);
        while (end < limit && data[end] != 0) end++;
        return new String(data, offset, end - offset);
    }

    /** One int argument: a mode, a start (0) / stop (1) flag, or a confirmation. */
    public static final class AW_cdr_set_cmd {
        public static final int totalSize = 4;

        public static byte[] combindContent(int value) {
            return ints(value);
        }
    }

    /** Sets one parameter of a work mode: mode, the option index, the parameter key. */
    public static final class AW_V5TP_SetModeParam_cmd {
        public static final int totalSize = 76;

        public static byte[] combindContent(int mode, int value, byte[] key) {
            byte[] out = Arrays.copyOf(ints(mode, value), totalSize);
            return text(key, 8, out);
        }
    }

    /** Asks for the parameter values of one work mode. */
    public static final class AW_V5TP_GetModeCfgData_cmd {
        public static final int totalSize = 4;

        public static byte[] combindContent(int mode) {
            return ints(mode);
        }
    }

    /** Names a file on the camera (its path). */
    public static final class AW_cdr_handle_file {
        public static final int totalSize = 256;

        public static byte[] combindContent(byte[] name) {
            return text(name, 0, new byte[totalSize]);
        }
    }

    /** Asks the camera to make the thumbnail of a file (its path). */
    public static final class AW_V5TP_GET_PICTURE_THUMB {
        public static final int totalSize = 256;

        public static byte[] combindContent(byte[] path) {
            return text(path, 0, new byte[totalSize]);
        }
    }

    /** Sets the camera clock: year, month (1-12), day, hour, minute, second. */
    public static final class AW_cdr_set_time {
        public static final int totalSize = 24;

        public static byte[] combindContent(int year, int month, int day, int hour, int minute, int second) {
            return ints(year, month, day, hour, minute, second);
        }
    }

    /** Reply to the state query: work mode, working (1) or idle (0), SD card 0 present / 1 absent. */
    public static final class AW_V5TP_NowModeStatusResp {
        public final int mode;
        public final int work_state;
        public final int sdcard_state;

        public AW_V5TP_NowModeStatusResp(byte[] data) {
            mode = Packet.byteArrayToInt_Little(data, REPLY_HEADER);
            work_state = Packet.byteArrayToInt_Little(data, REPLY_HEADER + 4);
            sdcard_state = Packet.byteArrayToInt_Little(data, REPLY_HEADER + 8);
        }
    }

    /** A state push: which state, and its value (seconds recorded, countdown left, ...). */
    public static final class AW_V5TP_DevStateRESP {
        public final int state;
        public final int value;

        public AW_V5TP_DevStateRESP(byte[] data) {
            state = Packet.byteArrayToInt_Little(data, REPLY_HEADER);
            value = Packet.byteArrayToInt_Little(data, REPLY_HEADER + 4);
        }
    }

    /** Reply to the parameter query: count items of 8 bytes, the value at 0 and the key index at 4. */
    public static final class AW_V5TP_ModeCfgDataResp {
        public final int count;
        public final byte[] items;

        public AW_V5TP_ModeCfgDataResp(byte[] data) {
            int n = Packet.byteArrayToInt_Little(data, REPLY_HEADER);
            int from = REPLY_HEADER + 4;
            int have = data == null ? 0 : Math.max(0, (data.length - from) / 8);
            count = Math.max(0, Math.min(n, have));
            items = count == 0 ? new byte[0] : Arrays.copyOfRange(data, from, from + count * 8);
        }
    }
}
