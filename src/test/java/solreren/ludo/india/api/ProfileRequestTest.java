/*
 * Drives ProfileRequest first against a local ProfileServer and then against a socket that accepts
 * a connection but never answers, and checks the status each case passes to the callback. send
 * sets the shared status field to -1 and executes the request. It then advances the main looper in
 * 10 ms steps, for at most five seconds, until the callback writes a status. Both static
 * ServerConfig fields are changed by the test, so they are saved and then restored afterwards.
 */
package solreren.ludo.india.api;

import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import profileserver.ProfileServer;
import solreren.ludo.india.GameApplication;
import solreren.ludo.india.board.ServerConfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileRequestTest {
    /**
     * Field initializers run for each test instance before the test starts, so these hold the
     * values from before the test changed them.
     */
    private final String savedBaseUrl = ServerConfig.baseUrl;
    private final int savedTimeout = ServerConfig.timeoutMillis;

    @After
    public void restore() {
        ServerConfig.baseUrl = savedBaseUrl;
        ServerConfig.timeoutMillis = savedTimeout;
    }

    @Test
    public void aServerErrorAndATimeoutReachTheCallbackAsTheirStatus() throws Exception {
        Settings.Secure.putString(GameApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "request-test-device");
        ProfileServer server = ProfileServer.start();
        ServerConfig.baseUrl = server.url();
        // The lambda writes the outer status field, which send polls.
        ProfileRequest request = new ProfileRequest((response, code) -> status = response.getStatus());
        request.buildRequestBody("", "");
        assertEquals(1, send(request));
        // The body went with the first answer, so sending again without building it is refused.
        assertEquals(4, send(request));
        // A request made without a callback shows the same error and nothing more.
        int toasts = ShadowToast.shownToastCount();
        new ProfileRequest(null).execute();
        // With no callback there is no status to wait for, so the loop waits for the toast count
        // to rise, or for five seconds to pass, advancing the looper 10 ms each time.
        for (long end = System.currentTimeMillis() + 5000; ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals("Oops! Error Sausage, we are checking, please try later.", ShadowToast.getTextOfLatestToast());
        server.stop();

        // A server that takes the connection and never answers.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ServerConfig.baseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            // 300 ms keeps the timeout well under send's five-second limit.
            ServerConfig.timeoutMillis = 300;
            request = new ProfileRequest((response, code) -> status = response.getStatus());
            request.buildRequestBody("", "");
            assertEquals(6, send(request));
        }
    }

    private int status;

    /**
     * -1 means no answer yet. If nothing arrives within five seconds, -1 is returned and the
     * caller's assertEquals shows it.
     */
    private int send(ProfileRequest request) throws InterruptedException {
        status = -1;
        request.execute();
        long end = System.currentTimeMillis() + 5000;
        while (status == -1 && System.currentTimeMillis() < end) {
            // idleFor runs callbacks posted to the main looper, and the real sleep gives the
            // request's background work time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return status;
    }
}
