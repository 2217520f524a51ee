// Stand-in for the shrunk client of the outside HCE (host card emulation) SDK, kept under the name
// its caller uses. No card engine is there: the client never gets ready, has no cards, issues none,
// and starting it answers ERROR_NOT_AVAILABLE.
package com.gieseckedevrient.android.hceclient;

import java.util.Collections;
import java.util.List;

public class d {

    /** The client's state. */
    public enum a_2 {
        READY,
        NOT_READY
    }

    /** Told when initialisation ends; the engine is not there, so it never is. */
    public interface b {
    }

    /** The state: never ready. */
    public a_2 h() {
        return a_2.NOT_READY;
    }

    /** Whether the client was initialised: never. */
    public boolean b() {
        return false;
    }

    /** Initialises the client; with no engine nothing happens. */
    public void a(String config, b callback) {
    }

    /** Starts card payments. */
    public f c() {
        return f.ERROR_NOT_AVAILABLE;
    }

    /** The cards on this device: none. */
    public List<? extends g> e() {
        return Collections.emptyList();
    }

    /** Applies for a card; none is issued. */
    public void a(c request) {
    }

    /** Sets the PIN of a card. */
    public void a(String cardId, String pin) {
    }

    /** Activates a card. */
    public void a(g card) {
    }

    /** Deactivates a card. */
    public void b(String cardId) {
    }
}
