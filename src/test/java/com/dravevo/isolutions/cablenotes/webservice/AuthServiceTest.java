/*
 * Runs AuthService.login against a RestServer started on a free port before each test and stopped
 * after it, with ApiConfig.baseUrl pointed at that server before the service is made. Good
 * credentials return the company and the collector with a token; a wrong password comes back as a
 * ReceiptException carrying the server's message.
 */
package com.dravevo.isolutions.cablenotes.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import com.dravevo.isolutions.cablenotes.model2.ApiConfig;
import com.dravevo.isolutions.cablenotes.stubs.RestServer;
import com.dravevo.isolutions.cablenotes.ws.model.ConfigData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AuthServiceTest {
    private RestServer server;
    private AuthService authService;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a port, and the seed file is read again for each test, so
        // every test starts from the same data.
        server = new RestServer(new File(RestServer.SEED)).start(0);
        // baseUrl is static and shared, so each test points it at its own server's port.
        ApiConfig.baseUrl = server.getBaseUrl();
        authService = new AuthService(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signInGivesTheAccountAndTheCollectorWithAToken() throws ReceiptException {
        ConfigData configData = authService.login("device-1", "1001", "BC01", "bc01pass");
        assertEquals("1001", configData.getCompany().getTenantId());
        assertEquals("BC01", configData.getBillCollector().getCode());
        assertNotNull(configData.getBillCollector().getToken());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        ReceiptException e = assertThrows(ReceiptException.class,
                () -> authService.login("device-1", "1001", "BC01", "wrong"));
        // The message is trimmed before comparing, so spaces around it do not matter.
        assertEquals("Invalid account no, user name or password", e.getMessage().trim());
    }
}
