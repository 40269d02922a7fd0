package stubserver;

/** Endpoints of the personal center: home page info, relations, black list, feedback, report, managers, my replays. */
final class MyInfoEndpoints {
    private MyInfoEndpoints() {
    }

    static void install(ApiServer server) {
    }
}
