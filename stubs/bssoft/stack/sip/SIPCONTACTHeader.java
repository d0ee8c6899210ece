/*
 * Stand-in for the bssoft SIP stack (package bssoft.stack.sip), an outside library that can't be had.
 * SIPCONTACTHeader reads the first Contact header of a message: its URI and expires parameter.
 */
package bssoft.stack.sip;

public class SIPCONTACTHeader {

	public boolean flag = false;
	/** The expires parameter; -1 when the Contact has none. */
	public int expires = -1;
	private String sipuri = "";

	public SIPCONTACTHeader(String msg) {
		String value = SIPHeader.value(msg, "Contact");
		if (value == null || value.length() == 0) return;
		sipuri = SIPHeader.uri(value);
		flag = sipuri.length() > 0;
		String e = SIPHeader.param(value, "expires");
		try {
			if (e.length() > 0) expires = Integer.parseInt(e);
		} catch (NumberFormatException ex) {
			expires = -1;
		}
	}

	public int getExpires() {
		return expires;
	}

	public String getSipuri() {
		return sipuri;
	}
}
