/*
 * Stand-in for the wall pad platform's smart front camera controller (com.artncore.wallpadapi.
 * SmartKeyRfDoorAPI): the camera's sensor settings and its camera/LED modes held in memory.
 */
package com.artncore.wallpadapi;

public class SmartKeyRfDoorAPI {
    private static byte nSensitivity = 5;
    private static byte nPeriod = 15;
    private static byte nCameraMode;
    private static byte nLEDMode;

    SmartKeyRfDoorAPI() {
    }

    /** Sensitivity 1..5, photo period 10..30 s; the reply is "SUCCESS;<sensitivity>;<period>" or "FAIL;...". */
    public String SetSensorConfig(byte nSens, byte nSecs) {
        if (nSens < 1 || nSens > 5 || nSecs < 10 || nSecs > 30)
            return "FAIL;" + nSens + ";" + nSecs;
        nSensitivity = nSens;
        nPeriod = nSecs;
        return "SUCCESS;" + nSensitivity + ";" + nPeriod;
    }

    /** 1 during a call, 0 after. */
    public int SetCAMERAmode(byte nMode) {
        nCameraMode = nMode;
        return 0;
    }

    public int SetLEDmode(byte nMode) {
        nLEDMode = nMode;
        return 0;
    }
}
