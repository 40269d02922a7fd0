package stubserver;

/** Endpoints of messages: reminder sync, private letters. */
final class MessageEndpoints {
    private MessageEndpoints() {
    }

    static void install(ApiServer server) {
    }
}
