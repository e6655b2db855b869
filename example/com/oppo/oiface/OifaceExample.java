// Starts the library as a game would, with the stand-in OifaceService registered as "oiface".
package com.oppo.oiface;

import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class OifaceExample {
    @Test
    public void run() throws Exception {
        // System.out is kept in a local so the anonymous notifier below can print through it.
        PrintStream out = System.out;
        OifaceService service = new OifaceService();
        service.version = "1.0";
        service.permission = true;
        service.temp = 38;
        service.mode = 1;
        service.memory = 256;
        // The service object is registered under the name "oiface" in Robolectric's ServiceManager
        // shadow before getInstance, so the manager's lookup finds it.
        ShadowServiceManager.addBinderService("oiface", IOIfaceService.class, service);

        OifaceManager oiface = OifaceManager.getInstance();
        out.println("updateGameInfo: " + oiface.updateGameInfo("scene=battle"));
        out.println("applyHardwareResource: " + oiface.applyHardwareResource("cpu=high"));
        oiface.updateGameEngineInfo("fps=60");
        out.println("getOifaceversion: " + oiface.getOifaceversion());
        out.println("requestPermission: " + oiface.requestPermission());
        out.println("getSystemTemp(0): " + oiface.getSystemTemp(0));
        out.println("getSystemMode: " + oiface.getSystemMode());
        out.println("getMemoryUsage: " + oiface.getMemoryUsage());
        // The manager hands this notifier to the service, which keeps it in its public notifier
        // field.
        oiface.systemStatus(new IOIfaceNotifier.Stub() {
            public void onSystemNotify(String status) { out.println("notified: " + status); }
        });
        // This calls the stored notifier directly, as the service would on an event, so the
        // anonymous notifier above prints the status.
        service.notifier.onSystemNotify("temperature high");
        // Only some calls are logged: the three updates, getSystemTemp 0, then onAppRegister and
        // onSystemNotify. The other queries answer from fields without an entry.
        out.println("service received: " + service.received);
    }
}
