package com.lorbefen.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lorbefen.android.download.AdvanceDownloadSlaver;
import com.lorbefen.android.download.BaseNetwork;
import com.lorbefen.android.utils.JWTUtil;
import com.lorbefen.stub.server.BackendState;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/** Rules the login and download jobs rest on. */
@RunWith(AppTestRunner.class)
public class InfraTest {

    @Test
    public void tokenIssuedAtLoginNamesItsUser() {
        BackendState state = new BackendState();
        BackendState.User user = state.findOrCreateUser("13800000000");
        assertEquals(String.valueOf(user.id), JWTUtil.getUserId(state.issueToken(user)));
        assertEquals("", JWTUtil.getUserId("not-a-token"));
        assertEquals("", JWTUtil.getUserId(null));
    }

    @Test
    public void slaverResumesItsPartWithARangeRequest() throws Exception {
        byte[] body = new byte[5000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            String[] bounds = range.substring("bytes=".length()).split("-");
            int from = Integer.parseInt(bounds[0]);
            int to = bounds.length > 1 ? Integer.parseInt(bounds[1]) : body.length - 1;
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            exchange.sendResponseHeaders(206, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, from, to - from + 1);
            }
        });
        server.start();
        try {
            File part = File.createTempFile("part", ".tmp");
            Files.write(part.toPath(), Arrays.copyOfRange(body, 1000, 1400));
            AdvanceDownloadSlaver slaver = new AdvanceDownloadSlaver(1,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/f", part.getPath(), new BaseNetwork.NetworkParam());
            slaver.setStart(1000);
            slaver.setEnd(2999);
            slaver.run();
            assertEquals(null, slaver.getException());
            assertArrayEquals(Arrays.copyOfRange(body, 1000, 3000), Files.readAllBytes(part.toPath()));
        } finally {
            server.stop(0);
        }
    }
}
