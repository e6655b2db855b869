/*
 * Tests OifaceManager against an OifaceService registered as "oiface" in Robolectric's
 * ServiceManager shadow. Before each test the service is registered and the static mService field
 * is cleared, so the manager's next call looks the service up again. A second binder, broken,
 * fails every transaction with RemoteException. Tests swap it in to check that each call reports
 * failure through its return value (false, null or -1), and that the manager then reaches the
 * registered good service again. Other tests cover notifier registration, one shared instance
 * across threads, and reconnection after the death recipient fires.
 */
package com.oppo.oiface;

import static org.junit.Assert.*;

import android.os.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OifaceManagerTest {
    private final OifaceService service = new OifaceService();
    /**
     * This collects the statuses delivered to notifier, so tests can check what reaches the app
     * side.
     */
    private final List<String> notices = new ArrayList<>();
    private final IOIfaceNotifier notifier = new IOIfaceNotifier.Stub() {
        public void onSystemNotify(String status) { notices.add(status); }
    };
    // Every call through this binder fails.
    private final IInterface broken = IOIfaceService.Stub.asInterface(new Binder() {
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException { throw new RemoteException(); }
    });
    private OifaceManager manager;

    @Before
    public void startApp() {
        connectTo(service);
        // The tests expect getOifaceversion to return "7:2.0" for this value, so the manager's
        // answer is built from the service's version rather than passed through unchanged.
        service.version = "7";
        manager = OifaceManager.getInstance();
    }

    private static void register(IInterface service) {
        ShadowServiceManager.addBinderService("oiface", IOIfaceService.class, service);
    }

    // The next call connects to this service, as in a new app process.
    private static void connectTo(IInterface service) {
        register(service);
        ReflectionHelpers.setStaticField(OifaceManager.class, "mService", null);
    }

    @Test
    public void updatesReachTheService() {
        assertTrue(manager.updateGameInfo("game"));
        assertTrue(manager.applyHardwareResource("cpu"));
        manager.updateGameEngineInfo("engine");
        assertEquals(List.of("updateGameInfo game", "applyHardwareResource cpu", "updateGameEngineInfo engine"), service.received);
    }

    @Test
    public void systemStatusRegistersThenPassesNoticesAndIgnoresNull() throws RemoteException {
        // Null is passed first, yet the expected log holds just one onAppRegister and one
        // onSystemNotify. The null call must therefore reach the service as nothing.
        manager.systemStatus(null);
        manager.systemStatus(notifier);
        assertEquals(List.of("onAppRegister", "onSystemNotify"), service.received);
        service.notifier.onSystemNotify("hot");
        assertEquals(List.of("hot"), notices);
    }

    @Test
    public void queriesReturnTheServiceAnswers() {
        service.permission = true;
        service.temp = 41;
        service.mode = 2;
        service.memory = 512;
        assertEquals("7:2.0", manager.getOifaceversion());
        assertTrue(manager.requestPermission());
        assertEquals(41, manager.getSystemTemp(3));
        // Only getSystemTemp logs here, so its argument 3 is the single entry.
        assertEquals(List.of("getSystemTemp 3"), service.received);
        assertEquals(2, manager.getSystemMode());
        assertEquals(512, manager.getMemoryUsage());
    }

    @Test
    public void everyCallerGetsTheOneInstance() throws Exception {
        ReflectionHelpers.setStaticField(OifaceManager.class, "mOppoManager", null);
        CompletableFuture<OifaceManager> other;
        // As at first use: connected, the instance not yet stored
        synchronized (OifaceManager.class) {
            other = CompletableFuture.supplyAsync(OifaceManager::getInstance);
            // The 500 ms sleep gives the other thread time to call getInstance and wait on the
            // class lock. The instance is then stored before the lock is released, so the test
            // expects getInstance to read the stored field instead of making a second instance.
            Thread.sleep(500);
            ReflectionHelpers.setStaticField(OifaceManager.class, "mOppoManager", manager);
        }
        assertSame(manager, other.get());
    }

    @Test
    public void withoutServiceEveryCallSaysSo() {
        // Marking "oiface" unavailable and clearing mService leaves the lookup with no service to
        // find.
        ShadowServiceManager.setServiceAvailability("oiface", false);
        ReflectionHelpers.setStaticField(OifaceManager.class, "mService", null);
        assertEveryCallFails();
        manager.systemStatus(notifier);
        // Even without a service the notifier is called once, with a null status. Arrays.asList is
        // used because List.of rejects null elements.
        assertEquals(Arrays.asList((String) null), notices);
    }

    @Test
    public void failedCallsAreReportedAndDropTheService() {
        connectTo(broken);
        assertEveryCallFails();
        for (Runnable call : List.<Runnable>of(() -> manager.updateGameInfo("game"), () -> manager.applyHardwareResource("cpu"),
                manager::getOifaceversion, manager::requestPermission, () -> manager.getSystemTemp(3),
                manager::getSystemMode, () -> manager.updateGameEngineInfo("engine"))) {
            // Each call runs alone against broken. register then restores the good service without
            // clearing mService, so "7:2.0" on the next line shows that the failed call itself
            // dropped the broken connection.
            connectTo(broken);
            call.run();
            register(service);
            assertEquals("7:2.0", manager.getOifaceversion());
        }
    }

    private void assertEveryCallFails() {
        assertFalse(manager.updateGameInfo("game"));
        assertFalse(manager.applyHardwareResource("cpu"));
        assertNull(manager.getOifaceversion());
        assertFalse(manager.requestPermission());
        assertEquals(-1, manager.getSystemTemp(3));
        assertEquals(-1, manager.getSystemMode());
        assertEquals(-1, manager.getMemoryUsage());
    }

    @Test
    public void deadServiceIsReconnected() {
        // This reads the manager's private death recipient so the test can act as if the service
        // process died.
        IBinder.DeathRecipient recipient = ReflectionHelpers.getField(manager, "mDeathRecipient");
        // broken is registered without clearing mService, so the failed updateGameInfo shows
        // binderDied made the manager look the service up again.
        register(broken);
        recipient.binderDied();
        assertFalse(manager.updateGameInfo("game"));
    }
}
