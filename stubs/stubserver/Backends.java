/* Stand-in servers: registers each part's endpoints with the stub server. */
package stubserver;

final class Backends {
    private Backends() {
    }

    static void register() {
        DaldaraBackend.register();
        KyzhBackend.register();
    }
}
