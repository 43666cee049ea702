package com.obnevia.ymi;

import java.io.File;

/**
 * Robolectric runs this in place of the manifest's AppContext (it takes Test&lt;ApplicationClass&gt; from the test
 * class path), once per test. It starts the stand-in server (stub.server.StubServer) once per JVM, in the system class
 * loader so that every Robolectric sandbox and test reaches the same one, and puts its data back to the seed, so each
 * test starts from stubs/server-seed.json. It also gives SoLoader (Fresco) a native library folder, which Robolectric
 * leaves null.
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
        super.onCreate();
    }
}
