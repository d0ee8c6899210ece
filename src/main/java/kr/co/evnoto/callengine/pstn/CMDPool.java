package kr.co.evnoto.callengine.pstn;

/**
 * Raw data written to the PSTN modem as it is, with no carriage return added.
 */
public class CMDPool {

	/**
	 * The modem's patch data, sent after the READY_TO_PATCH reply. The bytes are not in the code:
	 * this is an empty stand-in, so nothing is written and the modem's own firmware stays in use.
	 */
	public static final byte[] FATCH_MODEM = new byte[0];
}
