package com.brirovio.dd;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.inject.Injector;

/**
 * Robolectric with the server-side stand-ins (API server, MQTT broker) kept out of the sandboxes:
 * they are loaded once for the JVM, so every test class talks to the same servers; and ScUtil, whose
 * native library can be bound to one class loader only.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    public AppTestRunner(Class<?> testClass, Injector injector) throws InitializationError {
        super(testClass, injector);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                // the JVM binds the live-sc library to one class loader
                .doNotAcquireClass("com.brirovio.dd.sc.ScUtil")
                .doNotAcquirePackage("com.brirovio.stub.server.")
                .doNotAcquirePackage("io.moquette.")
                .doNotAcquirePackage("io.netty.")
                .build();
    }
}
