/*
 * Stand-in for the wall pad platform's shared data classes (com.artncore.commons.DataClasses): the room modes
 * of the V2 heating controller.
 */
package com.artncore.commons;

public class DataClasses {
    public static class HeatingV2 {
        public static class MODE {
            public static final byte HeatingOFF = 0x00;
            public static final byte HeatingON = 0x01;

            /** Heating is on in every mode but HeatingOFF. */
            public static boolean GetOnOff(byte mode) {
                return mode != HeatingOFF;
            }
        }
    }
}
