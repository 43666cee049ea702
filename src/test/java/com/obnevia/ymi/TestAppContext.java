package com.obnevia.ymi;

import android.view.WindowManagerGlobal;

import com.android.volley.RequestQueue;
import com.easemob.redpacketsdk.RedPacketClient;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.obnevia.ymi.utils.RequestManager;

import dalvik.system.CloseGuard;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of the manifest's AppContext (it takes Test&lt;ApplicationClass&gt; from the test
 * class path), once per test. It starts the stand-in server (stub.server.StubServer) once per JVM, in the system class
 * loader so that every Robolectric sandbox and test reaches the same one, and puts its data back to the seed, so each
 * test starts from stubs/server-seed.json. The app's singletons outlive a test (one Robolectric sandbox runs many), so
 * it forgets the red packet SDK's token for the old data, and when the test ends it drops the Volley queues of
 * utils.RequestManager and RedPacketClient: a request still in flight then is never finished, and Volley parks every
 * later request to its address behind it. CloseGuard is off, as a phone's system leaves it unless StrictMode asks for
 * it: on, it reports a database that one test left open when it is finalized, and after MineLogon's StrictMode policy
 * (penaltyDeath) that report ends the test JVM. It also gives SoLoader (Fresco) a native library folder, which
 * Robolectric leaves null.
 */
public class TestAppContext extends AppContext {

    @Override
    public void onCreate() {
        File nativeLibs = new File(getFilesDir(), "native-libs");
        nativeLibs.mkdirs();
        getApplicationInfo().nativeLibraryDir = nativeLibs.getAbsolutePath();
        try {
            ClassLoader server = ClassLoader.getSystemClassLoader();
            server.loadClass("stub.server.StubServer").getMethod("start").invoke(null);
            server.loadClass("stub.server.Store").getMethod("reset").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in server did not start", e);
        }
        RedPacketConfig.getInstance().setToken(null);
        CloseGuard.setEnabled(false);
        super.onCreate();
    }

    /**
     * Robolectric calls this when the test ends. What the test started and that answers later (a request, an image
     * loader) must not reach the next test: the queues go, and the test's windows are closed, so that a late answer
     * redraws no old screen while the next test sets up.
     */
    @Override
    public void onTerminate() {
        try {
            Field manager = RequestManager.class.getDeclaredField("instance");
            manager.setAccessible(true);
            if (manager.get(null) != null) dropQueue(manager.get(null));
            manager.set(null, null);
            dropQueue(RedPacketClient.getInstance());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) windows.removeView(windows.getRootView(name), true);
        super.onTerminate();
    }

    /** Cancels the requests of the owner's queue, so that none answers into the next test, stops it and forgets it. */
    private static void dropQueue(Object owner) throws Exception {
        Field field = owner.getClass().getDeclaredField("requestQueue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(owner);
        if (queue == null) return;
        queue.cancelAll(request -> true);
        queue.stop();
        field.set(owner, null);
    }
}
