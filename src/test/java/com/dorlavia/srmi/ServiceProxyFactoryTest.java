/*
 * Tests the srmi client against a local SrmiServer over HTTP. ServiceProxyFactory makes a proxy
 * for a service interface, each call travels through HttpTransport to the server, and the server's
 * answer or failure comes back to the caller. Each test gets a fresh server on a port the system
 * picks, and the server is stopped afterwards.
 */
package com.dorlavia.srmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorlavia.android.util.moreapps.OtherAppsService;
import com.dorlavia.android.util.register.RegisterKeys;
import com.dorlavia.android.util.register.RegisterService;
import com.dorlavia.server.SrmiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ServiceProxyFactoryTest {

    private SrmiServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and getPort returns the one chosen.
        server = new SrmiServer(0, new File("stubs/other-apps.txt"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Object proxy(Class<?> service, int port) throws Exception {
        HttpTransport transport = new HttpTransport(new URI("http://localhost:" + port + "/srmi/test"), 5000);
        // Version byte 0 is the only one the server's answer method accepts; any other byte is
        // answered as a failure.
        return new ServiceProxyFactory(transport, (byte) 0).create(service);
    }

    private static Map<String, String> registration(String email) {
        Map<String, String> map = new HashMap<>();
        map.put(RegisterKeys.EMAIL, email);
        map.put(RegisterKeys.PACKAGE_NAME, "com.example.app");
        return map;
    }

    @Test
    public void aCallTravelsToTheServerAndReturnsItsAnswer() throws Exception {
        RegisterService service = (RegisterService) proxy(RegisterService.class, server.getPort());

        // The first registration returns no problems. The same email and package again is refused.
        // An email with no dot and no suffix of two or more letters fails the server's pattern.
        assertTrue(service.register(registration("jo@example.com")).isEmpty());
        assertEquals(Arrays.asList("already registered"), service.register(registration("jo@example.com")));
        assertEquals(Arrays.asList("malformed email"), service.register(registration("jo@example")));
    }

    @Test
    public void aFailureOnTheServerIsRaisedToTheCaller() throws Exception {
        SrmiServer broken = new SrmiServer(0, new File("no-such-file"));
        try {
            ((OtherAppsService) proxy(OtherAppsService.class, broken.getPort())).getOthersApps(Locale.ENGLISH, "none");
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("no-such-file"));
        } finally {
            broken.stop();
        }
    }

    @Test
    public void anUnreachableServerFailsTheCall() throws Exception {
        int port = server.getPort();
        server.stop();
        // A new server gives @After something to stop, while the call still goes to the old,
        // closed port.
        server = new SrmiServer(0, new File("stubs/other-apps.txt"));
        try {
            ((RegisterService) proxy(RegisterService.class, port)).register(registration("jo@example.com"));
            fail();
        } catch (UndeclaredThrowableException e) {
            // register declares no IOException, so the connection failure arrives wrapped in
            // UndeclaredThrowableException, as a Java dynamic proxy wraps any undeclared checked
            // exception.
            assertTrue(e.getCause() instanceof IOException);
        }
    }
}
