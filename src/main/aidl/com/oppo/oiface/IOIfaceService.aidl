package com.oppo.oiface;

interface IOIfaceService {
    void updateGameInfo(String status);
    void applyHardwareResource(String status);
    void updateGameEngineInfo(String status);
    String getOifaceVersion();
    void onAppRegister();
    void onSystemNotify(IOIfaceNotifier notifier);
    boolean requestPermission();
    int getSystemTemp(int type);
    int getSystemMode();
    int getMemoryUsage();
}
