package stubserver;

/** Endpoints of the anchor application: captcha, audit, uploads (KS3 storage). */
final class AnchorEndpoints {
    private AnchorEndpoints() {
    }

    static void install(ApiServer server) {
    }
}
