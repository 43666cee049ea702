package com.obnevia.ymi;

import java.io.File;

/**
 * Robolectric runs this in place of the manifest's AppContext (it takes Test&lt;ApplicationClass&gt; from the test
 * class path). It starts the stand-in server (stub.server.StubServer) once per JVM, in the system class loader so
 * that every Robolectric sandbox and test reaches the same one, and gives SoLoader (Fresco) a native library folder,
 * which Robolectric leaves null.
 */
public class TestAppContext extends AppContext {

    @Override
    public void onCreate() {
        File nativeLibs = new File(getFilesDir(), "native-libs");
        nativeLibs.mkdirs();
        getApplicationInfo().nativeLibraryDir = nativeLibs.getAbsolutePath();
        try {
            ClassLoader.getSystemClassLoader().loadClass("stub.server.StubServer").getMethod("start").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in server did not start", e);
        }
        super.onCreate();
    }
}
