// Stand-in for the Wi-Fi pairing (smart connection) library of the player's Wi-Fi chip: a plain
// replacement written from the app's calls. It hands out one shared ElianNative.
package com.mediatek.elian;

public class ElianHelper {
    private static ElianNative instance;

    public static synchronized ElianNative getInstance() {
        if (instance == null) {
            instance = new ElianNative();
        }
        return instance;
    }
}
