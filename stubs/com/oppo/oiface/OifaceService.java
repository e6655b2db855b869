// A plain stand-in for the system's "oiface" service: it logs what it is told and answers from its fields.
package com.oppo.oiface;

import java.util.ArrayList;
import java.util.List;

public class OifaceService extends IOIfaceService.Stub {
    public final List<String> received = new ArrayList<>();
    public String version;
    public boolean permission;
    public int temp, mode, memory;
    public IOIfaceNotifier notifier;

    public void updateGameInfo(String status) { received.add("updateGameInfo " + status); }
    public void applyHardwareResource(String status) { received.add("applyHardwareResource " + status); }
    public void updateGameEngineInfo(String status) { received.add("updateGameEngineInfo " + status); }
    public String getOifaceVersion() { return version; }
    public void onAppRegister() { received.add("onAppRegister"); }
    public void onSystemNotify(IOIfaceNotifier notifier) { received.add("onSystemNotify"); this.notifier = notifier; }
    public boolean requestPermission() { return permission; }
    public int getSystemTemp(int type) { received.add("getSystemTemp " + type); return temp; }
    public int getSystemMode() { return mode; }
    public int getMemoryUsage() { return memory; }
}
