/*
 * Stand-in for the bssoft SIP stack (package bssoft.stack.sip), an outside library that can't be had.
 * History is only a list element type in the app (SIPInterface.historyList), which never fills it.
 */
package bssoft.stack.sip;

public class History {
}
