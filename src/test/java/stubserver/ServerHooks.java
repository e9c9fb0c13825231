package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test hooks on one endpoint of the stand-in server. Each returns what undoes it. */
public final class ServerHooks {

    private ServerHooks() {
    }

    /** The endpoint answers with this JSON instead of its own reply. */
    public static Runnable answer(StubServer server, String endpoint, String json) {
        return swap(server, endpoint, r -> new JsonParser().parse(json).getAsJsonObject());
    }

    /** The endpoint's request bodies go into the list, then it answers as before. */
    public static Runnable record(StubServer server, String endpoint, List<JsonObject> requests) {
        StubServer.Handler before = server.api.get(endpoint);
        return swap(server, endpoint, r -> {
            requests.add(r.p);
            return before.handle(r);
        });
    }

    /** The endpoint's replies, and the server's later ones, wait until the latch opens (30 s at most). */
    public static Runnable hold(StubServer server, String endpoint, CountDownLatch release) {
        StubServer.Handler before = server.api.get(endpoint);
        Runnable undo = swap(server, endpoint, r -> {
            release.await(30, TimeUnit.SECONDS);
            return before.handle(r);
        });
        return () -> {
            release.countDown();
            undo.run();
        };
    }

    private static Runnable swap(StubServer server, String endpoint, StubServer.Handler handler) {
        StubServer.Handler before = server.api.put(endpoint, handler);
        return () -> server.api.put(endpoint, before);
    }
}
