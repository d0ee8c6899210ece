/*
 * Stand-in for the wall pad platform's living-room light switch of the IGW300 board
 * (com.artncore.wallpadapi.Sdb_LivingRoomLightAPI): it drives the same lights as IntLightAPI.
 */
package com.artncore.wallpadapi;

public class Sdb_LivingRoomLightAPI {

    Sdb_LivingRoomLightAPI() {
    }

    /** Light nIndex (1-based, 0xFF: all). */
    public int SetLightOnOff(byte nIndex, boolean bOn) {
        return new IntLightAPI().LightControl(nIndex, bOn);
    }
}
