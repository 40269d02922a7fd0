package stubserver;

/** Endpoints of going live: cover, topics, begin/end live, push address, heartbeat. */
final class StreamerEndpoints {
    private StreamerEndpoints() {
    }

    static void install(ApiServer server) {
    }
}
