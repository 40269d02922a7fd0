package stubserver;

/** Endpoints of sign-in: register, captcha, password, third-party login. */
final class EntranceEndpoints {
    private EntranceEndpoints() {
    }

    static void install(ApiServer server) {
    }
}
