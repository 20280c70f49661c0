/* Stand-in servers: registers each part's endpoints with the stub server. */
package stubserver;

final class Backends {
    private Backends() {
    }

    static void register() {
        ZhuyueBackend.register();
        ZhuyueLoginBackend.register();
        ZhuyueAccountBackend.register();
        ZhuyueWeChatBackend.register();
        ZhuyuePayBackend.register();
        DaldaraBackend.register();
        KyzhBackend.register();
    }
}
