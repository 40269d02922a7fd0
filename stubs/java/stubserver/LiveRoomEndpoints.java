package stubserver;

/** Endpoints of the live room for viewers: enter/quit, pull address, room info, comments, likes, gifts, replays. */
final class LiveRoomEndpoints {
    private LiveRoomEndpoints() {
    }

    static void install(ApiServer server) {
    }
}
