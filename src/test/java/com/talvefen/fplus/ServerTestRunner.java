/*
 * Builds the Robolectric class loader configuration for tests that run the server in the same
 * process, so that Hessian classes are loaded once from outside the sandbox and shared with that
 * server.
 */
package com.talvefen.fplus;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric for tests that run the server in-process. Hessian is loaded once, outside the
 * sandbox: its serializer lookup walks up the class loaders and refuses a second copy of itself.
 */
public class ServerTestRunner extends RobolectricTestRunner {

	public ServerTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Both rules are added on top of the default configuration, so every other class is still
		// instrumented as in plain Robolectric tests.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.caucho.")
				// Robolectric keys its sandboxes on the classes, not the packages, kept out: this
				// keeps the tests here out of a sandbox that other tests made with their own Hessian
				.doNotAcquireClass("com.caucho.hessian.io.Serializer").build();
	}
}
