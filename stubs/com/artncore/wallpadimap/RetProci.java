/*
 * Stand-in for the wall pad platform's iMAP result listener (com.artncore.wallpadimap.RetProci), which the
 * callers implement; the request classes in wallpadcall/imap call it from ProcComplite/ProcError.
 */
package com.artncore.wallpadimap;

public interface RetProci {
    void ProcSuccess();

    void ProcError();

    void ProcDoing();
}
