package com.rx.hanvon.wordcardproject;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.server.WordCardServer;

/**
 * Robolectric with the vendor server's stand-in: the server is one per JVM, so it is loaded outside the
 * sandboxes (they share it) and started before the first test.
 */
public class WordCardTestRunner extends RobolectricTestRunner {

    public WordCardTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Called each time this runner is made, which is once per test class.
        WordCardServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes in stubs.server come from the parent class loader, so every sandbox shares one
        // server and one WordCardServer.class lock.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server.")
                .build();
    }
}
