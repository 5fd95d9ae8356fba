package com.galnonia.deployedmedicine;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import standin.StandInBackend;
import standin.keystore.AndroidKeyStoreStandIn;

/**
 * Robolectric for the start: the stand-in backend runs on the port the base URLs name while each test runs, and
 * Robolectric does the host's part it leaves out by default: Android installs the manifest's content providers
 * (here androidx.startup's, which sets up WorkManager) before it calls the Application's onCreate, and the device
 * has its keystore (stubs: a fresh, empty one for each test) before any app code runs.
 */
public class AppStartRunner extends RobolectricTestRunner {

    private static StandInBackend backend;

    public AppStartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * The backend of the running test, for what a test sets up or checks on the server's side. Public: the test
     * classes are loaded by the sandbox's class loader, in another runtime package than this class.
     */
    public static StandInBackend backend() {
        return backend;
    }

    /**
     * Tests reach the one backend that this runner keeps (outside the sandbox) through this runner's class. Each test
     * gets a sandbox of its own (a configuration that names the test), as each start of the program on a device is a
     * new process: the app's singletons (the signed-in identity, cached flags, sticky events, open databases) do not
     * carry over from one test to the next.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(AppStartRunner.class)
                .doNotAcquireClass(StandInBackend.class)
                .doNotAcquireClass("process.of." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        backend = StandInBackend.start(8089);
        TestEnvironment environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        sandbox.bootstrappedClass(AndroidKeyStoreStandIn.class).getMethod("install").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        try {
            super.finallyAfterTest(method);
        } finally {
            if (backend != null) {
                backend.close();
                backend = null;
            }
        }
    }
}
