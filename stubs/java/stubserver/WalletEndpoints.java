package stubserver;

/** Endpoints of the wallet: recharge info, transactions, pay checks. */
final class WalletEndpoints {
    private WalletEndpoints() {
    }

    static void install(ApiServer server) {
    }
}
