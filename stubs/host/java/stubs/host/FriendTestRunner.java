/*
 * Host set-up (not part of the app): a Robolectric runner that starts the back-end replacement
 * (stubs.backend.FriendServer) once per JVM on a free loopback port and points the app at it
 * through the system property "friend.server", before any application is created. The server's
 * classes and this runner are loaded outside the sandbox, so tests reach the same server.
 */
package stubs.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.backend.FriendServer;

public class FriendTestRunner extends RobolectricTestRunner {

    private static FriendServer sServer;

    public FriendTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    /** The one back-end replacement of this JVM, started on first use. */
    public static synchronized FriendServer server() {
        if (sServer == null) {
            try {
                sServer = FriendServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException("back-end replacement did not start", e);
            }
            System.setProperty("friend.server", sServer.url());
        }
        return sServer;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.backend")
                .doNotAcquireClass(FriendTestRunner.class.getName())
                .build();
    }
}
