package com.galnonia.deployedmedicine;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.internal.bytecode.Sandbox;

import standin.StandInBackend;

/**
 * Robolectric for the start: the stand-in backend runs on the port the base URLs name while each test runs, and
 * Robolectric does the host's part it leaves out by default: Android installs the manifest's content providers
 * (here androidx.startup's, which sets up WorkManager) before it calls the Application's onCreate.
 */
public class AppStartRunner extends RobolectricTestRunner {

    private StandInBackend backend;

    public AppStartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        backend = StandInBackend.start(8089);
        TestEnvironment environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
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
