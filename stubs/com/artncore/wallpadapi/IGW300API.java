/*
 * Stand-in for the wall pad platform's IGW300 I/O board controller (com.artncore.wallpadapi.IGW300API): the
 * board's outputs (0x18 front camera power, 0x19 front bell, 0x1B video source) and the phone-line path
 * (0 off, 1 to the wall pad) held in memory.
 */
package com.artncore.wallpadapi;

public class IGW300API {
    public static class ErrorInfo {
        String strError = "NONE";

        public String ErrStr() {
            return strError;
        }
    }

    private static final boolean[] abOutput = new boolean[256];
    private static byte nTelPath;

    public ErrorInfo ErrorCode = new ErrorInfo();

    IGW300API() {
    }

    public int ControlOutput(byte nPort, boolean bOn) {
        abOutput[nPort & 0xFF] = bOn;
        ErrorCode.strError = "NONE";
        return 0;
    }

    public int ControlTelPath(byte nPath) {
        if (nPath != 0 && nPath != 1) {
            ErrorCode.strError = "INVALID_PATH";
            return -1;
        }
        nTelPath = nPath;
        ErrorCode.strError = "NONE";
        return 0;
    }
}
