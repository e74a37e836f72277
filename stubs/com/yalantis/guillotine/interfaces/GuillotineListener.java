// Stand-in for the Guillotine menu library's open/close listener.
package com.yalantis.guillotine.interfaces;

public interface GuillotineListener {

    /** The menu has opened. */
    void onGuillotineOpened();

    /** The menu has closed. */
    void onGuillotineClosed();
}
