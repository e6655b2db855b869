package com.oppo.oiface;

interface IOIfaceNotifier {
    void onSystemNotify(String status);
}
