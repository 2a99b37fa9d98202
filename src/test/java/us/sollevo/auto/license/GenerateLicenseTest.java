/*
 * Tests GenerateLicense against a local JAX-WS endpoint: class setup publishes
 * LicenseServerStandIn on a free loopback port and passes its URL through the license.service.url
 * system property, and teardown stops it and clears the property. One test checks that a refused
 * request returns null, prints the error and writes no license file; the other checks e-mail
 * validation.
 */
package us.sollevo.auto.license;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.xml.ws.Endpoint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import us.sollevo.idsbatch.IDSBatch;

public class GenerateLicenseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static Endpoint server;

    // GenerateLicense reaches the service when it is loaded: point it at the stand-in first
    @BeforeClass
    public static void startStandIn() throws Exception {
        int port;
        // Binding to port 0 lets the system pick a free port; the socket is closed again so the
        // endpoint can bind that same port.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        String address = "http://127.0.0.1:" + port + "/Service1.svc";
        server = Endpoint.publish(address, new LicenseServerStandIn());
        System.setProperty("license.service.url", address);
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
        System.clearProperty("license.service.url");
    }

    @Test
    public void generateLicIsRefusedAndWritesNoLicense() throws Exception {
        File install = tmp.newFolder();
        // INSTALLPATH is a static field; pointing it at a fresh temporary folder gives the
        // license.dat check below an empty place to look.
        IDSBatch.INSTALLPATH = install.getPath();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(buf, true));
        try {
            assertNull(GenerateLicense.generateLic("ACME42", "jane.doe@example.com"));
        } finally {
            // Restoring System.out in finally keeps later output on the console even when the call
            // throws.
            System.setOut(out);
        }
        assertTrue(buf.toString().contains("ERROR-B : Please enter valid company ID."));
        assertFalse(new File(install, "license.dat").exists());
    }

    @Test
    public void validateEMAILID() {
        assertTrue(GenerateLicense.validateEMAILID("jane.doe@mail.example.com"));
        // A domain with no dot-separated suffix is rejected.
        assertFalse(GenerateLicense.validateEMAILID("jane.doe@example"));
    }
}
