/*
 * Serializable holder for one media packet: type, byte buffer, its length and frame type.
 */
package kr.co.evnoto.callengine.remotecall;

import java.io.Serializable;

public class AVPacket implements Serializable {

    public int avType;
    public byte[] data;
    public int length;
    public int frameType ;

}
