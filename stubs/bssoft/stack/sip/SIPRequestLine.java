/*
 * Stand-in for the bssoft SIP stack (package bssoft.stack.sip), an outside library that can't be had.
 * SIPRequestLine reads the status code from the first line of a received response.
 */
package bssoft.stack.sip;

public class SIPRequestLine {

	public boolean flag = false;
	public int code = 0;

	public SIPRequestLine(String msg) {
		String[] part = SIPHeader.firstLine(msg).split(" +");
		if (part.length >= 2 && part[0].equals("SIP/2.0")) {
			try {
				code = Integer.parseInt(part[1]);
				flag = code >= 100 && code <= 699;
			} catch (NumberFormatException e) {
				code = 0;
			}
		}
	}
}
