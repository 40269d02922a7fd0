package stubserver;

/** Endpoints of the main page: recommend lists, banners, replays, rankings, search, follow. */
final class MainPageEndpoints {
    private MainPageEndpoints() {
    }

    static void install(ApiServer server) {
    }
}
