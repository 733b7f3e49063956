// Stands in for the app's backend server (a game platform's server, not rebuilt here): a small
// HTTP and WebSocket server on this machine that answers the endpoints the app calls and keeps
// what the app sends in memory (Store), so that what the app reads back follows from it.
package backend;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.tencent.imsdk.TIMFriendshipManager;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Listens on the port of the setting that names the app's server: the system property
 * hifun.server (default http://localhost:18080). Run main to start one by hand; tests call
 * shared(), which starts one on first use and hands the same one back after that.
 */
public final class BackendServer {

    /** Set when shared() chose the port of the setting itself. */
    private static final String CHOSEN = "backend.port.chosen";
    /** The setting of the app's WeChat API host (ApiConfig.wxApiUrl), which this also answers. */
    private static final String WX_API = "hifun.wxapi";

    private static BackendServer shared;
    /** Where shared() listens once started. */
    private static String listening;

    private final MockWebServer server = new MockWebServer();
    private final Store store = new Store();
    private final Routes routes = new Routes(store);

    public BackendServer() {
        new UserRoutes(store).register(routes);
        new GameRoutes(store).register(routes);
        new MissionRoutes(store).register(routes);
        new BankRoutes(store).register(routes);
        new SystemRoutes(store).register(routes);
        new AdRoutes(store).register(routes);
        new StatisticsRoutes(store).register(routes);
        new LegacyRoutes(store).register(routes);
        new H5Routes(store).register(routes);
        server.setDispatcher(routes);
        // the accounts' names and logos, as the server imports them into the IM
        TIMFriendshipManager.importAccounts(store::imProfile);
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
    }

    /**
     * Where shared() listens once it has started (the URLs the stand-in hands out point there, even
     * when another Robolectric sandbox's stand-in has moved the setting since); before that, the
     * setting.
     */
    public static String address() {
        return listening != null ? listening : System.getProperty("hifun.server", "http://localhost:18080");
    }

    public void start() throws IOException {
        URI uri = URI.create(address());
        int port = uri.getPort() != -1 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
        server.start(InetAddress.getByName(uri.getHost()), port);
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public Store store() {
        return store;
    }

    public Routes routes() {
        return routes;
    }

    /**
     * The one server of the tests, started on first use. When the setting was not given and its
     * port is taken (another test run, a server started by hand), the server takes a free port and
     * points the setting at it; so call this before the app reads its configuration, e.g. in
     * {@code @BeforeClass}.
     */
    public static synchronized BackendServer shared() {
        if (shared == null) {
            BackendServer server = new BackendServer();
            try {
                server.start();
            } catch (IOException e) {
                if (System.getProperty("hifun.server") != null && System.getProperty(CHOSEN) == null) {
                    throw new IllegalStateException("backend stand-in can't listen at " + address(), e);
                }
                server = new BackendServer();
                try {
                    server.server.start(InetAddress.getByName("localhost"), 0);
                } catch (IOException again) {
                    throw new IllegalStateException("backend stand-in can't listen on this machine", again);
                }
                String moved = "http://localhost:" + server.server.getPort();
                // WeChat's API, when its setting named the stand-in, moves with it
                if (address().equals(System.getProperty(WX_API))) {
                    System.setProperty(WX_API, moved);
                }
                System.setProperty("hifun.server", moved);
                System.setProperty(CHOSEN, "true");
            }
            listening = address();
            shared = server;
        }
        return shared;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        server.start();
        System.out.println("backend stand-in listening at " + address());
        Thread.currentThread().join();
    }
}
