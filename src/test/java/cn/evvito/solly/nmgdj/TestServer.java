package cn.evvito.solly.nmgdj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.InetAddress;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * The stand-in server for the tests: started once on the address that the hosts file
 * (-Djdk.net.hosts.file) gives the app's hosts, port 80, and reset before each test.
 */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer start() {
        try {
            if (server == null) {
                String host = InetAddress.getByName("4g.news-portal.example").getHostAddress();
                server = StubServer.start(host, 80);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
