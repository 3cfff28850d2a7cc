/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The stand-in for the exchange's server: HTTPS and websockets on the loopback, port 443, for
 * www.trade.example (REST), ws.trade.example (websockets), otc.trade.example, and
 * analyze.exchange-app.example (statistics). Its certificate (server.p12
 * beside this file) names those hosts; the JVM trusts it and finds the hosts through:
 * <pre>
 * -Djavax.net.ssl.trustStore=stubs/io/bhex/stub/server/truststore.p12
 * -Djavax.net.ssl.trustStorePassword=standin
 * -Djavax.net.ssl.trustStoreType=PKCS12
 * -Djdk.net.hosts.file=stubs/io/bhex/stub/server/hosts
 * </pre>
 * State is in memory (State) and changes only with the requests it gets and the calls below.
 */
public final class StandInServer {

    /** The cookie domain: every host of the exchange is under it. */
    public static final String DOMAIN = "trade.example";
    public static final int PORT = 443;
    static final String STORE_PASSWORD = "standin";
    private static final String DIR = "io/bhex/stub/server/";

    /** Kept so its level stays set: MockWebServer logs every request at INFO. */
    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());

    private static MockWebServer server;
    private static State state;
    private static Router router;

    private StandInServer() {
    }

    /** Starts the server once per JVM; later calls do nothing while it runs. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        MOCK_LOG.setLevel(Level.WARNING);
        State newState = new State();
        Router newRouter = new Router(newState);
        Routes.registerAll(newRouter, newState);
        MockWebServer newServer = new MockWebServer();
        newServer.setDispatcher(newRouter);
        newServer.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        try {
            newServer.useHttps(sslContext().getSocketFactory(), false);
            newServer.start(InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1")), PORT);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server could not start on port " + PORT, e);
        }
        state = newState;
        router = newRouter;
        server = newServer;
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        try {
            server.shutdown();
        } catch (IOException e) {
            // closing anyway
        }
        server = null;
        router = null;
        state = null;
    }

    public static synchronized boolean isRunning() {
        return server != null;
    }

    /** Back to the opening state: no accounts, sessions or uploads, opening prices; no requests seen. */
    public static synchronized void reset() {
        running().reset();
        router.clearSeen();
    }

    /** The server's state, for reading. */
    public static synchronized State state() {
        return running();
    }

    /** Requests seen (websocket handshakes too), oldest first, at most the last 2000. */
    public static synchronized List<SeenRequest> requests() {
        running();
        return router.seen();
    }

    /** Requests seen on a path, e.g. "/ms_api/basic/countries". */
    public static List<SeenRequest> requests(String path) {
        List<SeenRequest> list = new ArrayList<>();
        for (SeenRequest r : requests()) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The last request on a path, or null. */
    public static SeenRequest lastRequest(String path) {
        List<SeenRequest> list = requests(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static synchronized void clearRequests() {
        running();
        router.clearSeen();
    }

    /** A trade at price moves the symbol's ticker ("BTCUSDT" or "301.BTCUSDT"); subscribers get it. */
    public static void setTicker(String symbol, String price) {
        trade(symbol, price, "0");
    }

    /** A trade of quantity at price: last price, high, low and volume follow; subscribers get it. */
    public static void trade(String symbol, String price, String quantity) {
        state().market.trade(symbol, new BigDecimal(price), new BigDecimal(quantity));
    }

    /** Credits the account of an email with amount of a token (a deposit); pushes follow. */
    public static void deposit(String email, String tokenId, String amount) {
        State s = state();
        s.exchange.deposit(s.accounts.byEmail(email).accountId, tokenId, amount);
    }

    /**
     * An order of another trader (the maker) on symbol: "BUY" or "SELL" quantity at price. It
     * matches the book like any order; what is left rests in it. Depth, trade and candle
     * subscribers get the changes.
     */
    public static Book.Order placeOrder(String symbol, String side, String price, String quantity) {
        return state().book.place(Book.MAKER, symbol, "BUY".equalsIgnoreCase(side), new BigDecimal(price),
                new BigDecimal(quantity));
    }

    /** The last verification code sent to an email or mobile number (the user's inbox), or null. */
    public static String lastVerifyCode(String emailOrMobile) {
        return state().verifyCodes.lastCode(emailOrMobile);
    }

    /** Sets a switch of ms_api/basic/functions; true hides that part in the app. */
    public static void setFeature(String name, boolean on) {
        state().catalog.setFeature(name, on);
    }

    /** How long sessions opened from now on live (cookie Max-Age too). */
    public static void setSessionTtlMs(long ttlMs) {
        state().sessions.setTtlMs(ttlMs);
    }

    /**
     * The review of an email's identity verification: status 2 passes it, 3 refuses it for
     * reason (the reason is dropped for any other status).
     */
    public static void reviewIdentity(String email, int status, String reason) {
        Accounts.Account account = state().accounts.byEmail(email);
        account.verifyStatus = status;
        account.refusedReason = status == 3 ? reason : null;
    }

    /** Binds a new GA secret to an email's account, as the user's authenticator app holds it. */
    public static void bindGA(String email) {
        Accounts.Account account = state().accounts.byEmail(email);
        account.gaSecret = Totp.newSecret();
        account.bindGA = true;
    }

    /** The code that the authenticator app of an email's account shows now. */
    public static String gaCode(String email) {
        return Totp.codeAt(state().accounts.byEmail(email).gaSecret, System.currentTimeMillis());
    }

    /** Request statistics the app uploaded. */
    public static List<Map<String, Object>> uploads() {
        return state().catalog.uploads();
    }

    private static State running() {
        if (state == null) {
            throw new IllegalStateException("stand-in server not started");
        }
        return state;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = openKeyStore();
        try {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** server.p12: property standin.keystore, the classpath, beside the trust store, or under stubs/. */
    private static InputStream openKeyStore() throws IOException {
        String path = System.getProperty("standin.keystore");
        if (path != null) {
            return new FileInputStream(path);
        }
        InputStream resource = StandInServer.class.getResourceAsStream("/" + DIR + "server.p12");
        if (resource != null) {
            return resource;
        }
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        if (trustStore != null) {
            File beside = new File(new File(trustStore).getParentFile(), "server.p12");
            if (beside.isFile()) {
                return new FileInputStream(beside);
            }
        }
        return new FileInputStream(new File(System.getProperty("user.dir"), "stubs/" + DIR + "server.p12"));
    }
}
