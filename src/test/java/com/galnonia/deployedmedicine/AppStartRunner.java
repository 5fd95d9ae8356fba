package com.galnonia.deployedmedicine;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.SandboxManager;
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

    /** The backend of the running test, for what a test sets up or checks on the server's side. */
    public static StandInBackend backend() {
        return backend;
    }

    /**
     * Tests reach the one backend that this runner keeps (outside the sandbox) through this runner's class. Each test
     * is a new process of the app, as Android starts one: a sandbox of its own, so that no static state of the app
     * (its singletons, EventBus's sticky events) carries over from another test.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(AppStartRunner.class)
                .doNotAcquireClass(StandInBackend.class)
                .doNotAcquireClass(method.getDeclaringClass().getName() + "#" + method.getName())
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
            releaseSandboxes();
        } finally {
            if (backend != null) {
                backend.close();
                backend = null;
            }
        }
    }

    /**
     * The process of a finished test is gone: Robolectric's cache (private to it, hence reflection) lets its sandbox
     * go. The threads that the app left running still hold it, so each test class runs in a JVM of its own (app/pom.xml).
     */
    private void releaseSandboxes() {
        try {
            Field managerField = RobolectricTestRunner.class.getDeclaredField("sandboxManager");
            managerField.setAccessible(true);
            Object manager = managerField.get(this);
            Field cacheField = SandboxManager.class.getDeclaredField("sandboxesByKey");
            cacheField.setAccessible(true);
            synchronized (manager) {
                Map<?, ?> cache = (Map<?, ?>) cacheField.get(manager);
                for (Object sandbox : cache.values()) {
                    ((AndroidSandbox) sandbox).shutdown();
                }
                cache.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric's sandbox cache is not where 4.18.1 keeps it.", e);
        }
    }

    /**
     * The device's search service (AppStart.SearchService), geocoder (AppStart.GeocoderService), Play services
     * (AppStart.PlayServices) and display (AppStart.DisplaySurfaces), in every test.
     */
    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        return new Class<?>[] {AppStart.SearchService.class, AppStart.GeocoderService.class,
                AppStart.PlayServices.class, AppStart.DisplaySurfaces.class};
    }
}
