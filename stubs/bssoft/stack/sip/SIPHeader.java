/*
 * Stand-in for the bssoft SIP stack (package bssoft.stack.sip), an outside library that can't be had.
 * SIPHeader finds one header of a received SIP message (long or compact name) and splits out the
 * parts the app reads; its static helpers do the header and URI parsing for the whole package.
 */
package bssoft.stack.sip;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SIPHeader {

	public boolean flag = false;
	/** The whole header line, e.g. "To: <sip:a@1.2.3.4>;tag=x". */
	public String header = "";
	/** The value, trimmed. */
	public String headerValue = "";

	public SIPHeader(String msg, int headerType) {
		String name = headerType == SIPStack.SIP_HEADERTYPE_CALLID ? "Call-ID"
				: headerType == SIPStack.SIP_HEADERTYPE_CONTENTTYPE ? "Content-Type"
				: headerType == SIPStack.SIP_HEADERTYPE_CSEQ ? "CSeq"
				: headerType == SIPStack.SIP_HEADERTYPE_EXPIRES ? "Expires"
				: headerType == SIPStack.SIP_HEADERTYPE_FROM ? "From"
				: headerType == SIPStack.SIP_HEADERTYPE_TO ? "To" : null;
		String line = name == null ? null : line(msg, name);
		if (line != null) {
			flag = true;
			header = line;
			headerValue = line.substring(line.indexOf(':') + 1).trim();
		}
	}

	/** User part of the From/To URI. */
	public String getId() {
		return user(uri(headerValue));
	}

	public String getTag() {
		return param(headerValue, "tag");
	}

	/** Number of a CSeq header, -1 when there is none. */
	public int callSequenceNumber() {
		try {
			return Integer.parseInt(headerValue.trim().split("\\s+")[0]);
		} catch (Exception e) {
			return -1;
		}
	}

	// ---- parsing shared by the package ----

	private static final String[][] COMPACT = { { "Call-ID", "i" }, { "From", "f" }, { "To", "t" }, { "Via", "v" },
			{ "Contact", "m" }, { "Content-Type", "c" }, { "Content-Length", "l" } };

	/** Header lines (up to the blank line) with the given name, in order, CR stripped. */
	static List<String> lines(String msg, String name) {
		List<String> found = new ArrayList<String>();
		if (msg == null) return found;
		String compact = null;
		for (String[] c : COMPACT)
			if (c[0].equalsIgnoreCase(name)) compact = c[1];
		String[] all = msg.split("\n");
		for (int i = 1; i < all.length; i++) {
			String l = all[i].replace("\r", "");
			if (l.trim().length() == 0) break;
			int colon = l.indexOf(':');
			if (colon <= 0) continue;
			String n = l.substring(0, colon).trim();
			if (n.equalsIgnoreCase(name) || n.equalsIgnoreCase(compact)) found.add(l);
		}
		return found;
	}

	static String line(String msg, String name) {
		List<String> l = lines(msg, name);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Value of the first header with that name, trimmed; null when absent. */
	static String value(String msg, String name) {
		String l = line(msg, name);
		return l == null ? null : l.substring(l.indexOf(':') + 1).trim();
	}

	/** Text after the blank line that ends the headers; "" when there is none. */
	static String body(String msg) {
		if (msg == null) return "";
		int i = msg.indexOf("\r\n\r\n");
		int j = msg.indexOf("\n\n");
		if (i >= 0 && (j < 0 || i < j)) return msg.substring(i + 4);
		return j >= 0 ? msg.substring(j + 2) : "";
	}

	static String firstLine(String msg) {
		if (msg == null) return "";
		int i = msg.indexOf('\n');
		return (i < 0 ? msg : msg.substring(0, i)).replace("\r", "").trim();
	}

	/** URI of a name-addr ("<sip:a@b>;tag=x") or addr-spec ("sip:a@b;tag=x") value. */
	static String uri(String value) {
		if (value == null) return "";
		int lt = value.indexOf('<');
		if (lt >= 0) {
			int gt = value.indexOf('>', lt);
			return gt > lt ? value.substring(lt + 1, gt).trim() : value.substring(lt + 1).trim();
		}
		int semi = value.indexOf(';');
		return (semi >= 0 ? value.substring(0, semi) : value).trim();
	}

	/** The value without its header parameters (what stays the same through a dialog). */
	static String nameAddr(String value) {
		if (value == null) return "";
		int gt = value.indexOf('>');
		int semi = value.indexOf(';', gt < 0 ? 0 : gt);
		return (semi >= 0 ? value.substring(0, semi) : value).trim();
	}

	/** A header parameter (after the URI), "" when absent. */
	static String param(String value, String name) {
		if (value == null) return "";
		int gt = value.indexOf('>');
		String[] p = value.substring(gt < 0 ? 0 : gt + 1).split(";");
		for (int i = gt < 0 ? 1 : 0; i < p.length; i++) {
			String[] kv = p[i].trim().split("=", 2);
			if (kv[0].trim().equalsIgnoreCase(name)) return kv.length > 1 ? kv[1].trim() : "";
		}
		return "";
	}

	static String user(String uri) {
		String s = stripScheme(uri);
		int at = s.indexOf('@');
		return at >= 0 ? s.substring(0, at) : "";
	}

	static String host(String uri) {
		String s = stripScheme(uri);
		s = s.substring(s.indexOf('@') + 1);
		int end = s.length();
		for (char c : new char[] { ':', ';', '?', '>' }) {
			int k = s.indexOf(c);
			if (k >= 0 && k < end) end = k;
		}
		return s.substring(0, end).trim();
	}

	/** Port of a URI, 0 when it names none. */
	static int port(String uri) {
		String s = stripScheme(uri);
		s = s.substring(s.indexOf('@') + 1);
		int colon = s.indexOf(':');
		if (colon < 0) return 0;
		int end = colon + 1;
		while (end < s.length() && Character.isDigit(s.charAt(end))) end++;
		try {
			return Integer.parseInt(s.substring(colon + 1, end));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String stripScheme(String uri) {
		if (uri == null) return "";
		String s = uri.trim();
		String lower = s.toLowerCase(Locale.ROOT);
		if (lower.startsWith("sips:")) return s.substring(5);
		if (lower.startsWith("sip:")) return s.substring(4);
		return s;
	}
}
