/*
 * Stand-in for the bssoft SIP stack (package bssoft.stack.sip), an outside library that can't be had.
 * BSSVideo holds the video flags the call screens and SIPStun share, and the HNS service types
 * (who calls whom: lobby, guard station or neighbour).
 */
package bssoft.stack.sip;

import java.util.Date;

public class BSSVideo {

	public static final int HNS_SERVICE_NONE = 0;
	public static final int HNS_SERVICE_LOBBY = 1;
	public static final int HNS_SERVICE_GUARD = 2;
	public static final int HNS_SERVICE_NEIGHBOR = 3;

	/** Own role and the callee type of an outgoing call. */
	public static int HNS_SERVICE_ORIGINATOR_SELECTED = HNS_SERVICE_NEIGHBOR;
	public static int HNS_SERVICE_RECEIVER_SELECTED = HNS_SERVICE_NONE;

	public static boolean bService, bViewme, bCover, bRemoteview, bProgressvideooffer, bVideoMute;
	public static Date dateVideoincoming = new Date();
	public static int incurtenLength = 100, outcurtenLength = 100;	// ms

	/** Service type named by a SIP id such as 00000123_Lobby_0105_0001_01. */
	static int serviceTypeOf(String sipId) {
		if (sipId == null) return HNS_SERVICE_NONE;
		if (sipId.contains("_Lobby_")) return HNS_SERVICE_LOBBY;
		if (sipId.contains("_Guard_")) return HNS_SERVICE_GUARD;
		if (sipId.contains("_Resi_") || sipId.contains("_RentResi_")) return HNS_SERVICE_NEIGHBOR;
		return HNS_SERVICE_NONE;
	}
}
