/*
 * Tests how API calls turn what comes back into an ApiResult: an error code the server sends,
 * replies that cannot be read as a result, and the sorted query string built from a JSON payload.
 * Every test starts the app host first. Results arrive as LiveData, and the private await helper
 * polls each one until it holds a value.
 */
package com.brirovio.dd;

import static com.brirovio.dd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.lifecycle.LiveData;

import com.brirovio.dd.data.model.Checkin;
import com.brirovio.dd.network.ApiClient;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;
import com.brirovio.dd.secure.PayloadCodec;
import com.brirovio.dd.vm.LoginViewModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** The rules every API call rests on. */
@RunWith(AppTestRunner.class)
public class NetworkLayerTest {
    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void serverErrorCode_reachesTheCallerAsFailureWithTheServersMessage() throws Exception {
        // signed out: the check-in needs a session
        ApiResult<Checkin> result = await(new LoginViewModel().getCheckin());
        // The call is made while signed out, so the server's session error must reach the caller
        // unchanged, with both its code and its message.
        assertFalse(result.isSuccess());
        assertEquals(ResultCode.F_TOKEN, result.getResultCode());
        assertEquals("Please log in again", result.getMessage());
    }

    @Test
    public void emptyOrInvalidReply_isUnknown() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each pair is a path and the body served on it: an empty body, HTML, JSON without a code,
        // and JSON whose code is not a known one. All four must come back as F_UNKNOWN.
        String[][] replies = {{"/empty", ""}, {"/html", "<html>down</html>"}, {"/nocode", "{\"msg\":\"x\"}"},
                {"/oddcode", "{\"code\":777,\"msg\":\"x\"}"}};
        for (String[] reply : replies) {
            bad.createContext(reply[0], exchange -> {
                byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
                // For an empty body, -1 tells HttpServer there is no body at all, whereas 0 would
                // start a chunked reply.
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
        }
        bad.start();
        ApiClient.setBaseUrl("http://127.0.0.1:" + bad.getAddress().getPort());
        try {
            for (String[] reply : replies) {
                ApiResult<Object> result = await(ApiClient.getInstance()
                        .post(reply[0], Collections.emptyMap(), Object.class));
                // The path is the assertion message, so a failure names the reply that broke.
                assertEquals(reply[0], ResultCode.F_UNKNOWN, result.getResultCode());
                assertFalse(result.isSuccess());
            }
        } finally {
            // The base URL is cleared in finally so later tests use the default host even after a
            // failed assertion.
            ApiClient.setBaseUrl(null);
            bad.stop(0);
        }
    }

    @Test
    public void sortedQuery_skipsParams() {
        // The keys are sorted (a, b, params, ts), the nested params object is dropped, and every
        // pair ends with "&", the last one included.
        assertEquals("a=1&b=x&ts=5&", PayloadCodec.toSortedQuery(
                "{\"ts\":5,\"b\":\"x\",\"params\":{\"pwd\":\"secret\"},\"a\":1}"));
    }

    private static <T> ApiResult<T> await(LiveData<ApiResult<T>> data) throws InterruptedException {
        // Waits at most 10 seconds, then returns whatever value is set.
        idleUntil(() -> data.getValue() != null, 10_000);
        return data.getValue();
    }
}
