// Stand-in for the SDK's servers (remote config and statistics), run with
// `java stubs/server/StubServer.java [port]` from the project root (default port 18080).
//   GET /cop?gameid=G...  answers stubs/server/cop/G.json, else {"code":-1,"mess":"..."}
//   GET /account, GET /adunion  print what came and answer {"code":0}
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves canned JSON to the SDK over local HTTP: main binds three path prefixes, cop maps a gameid
 * query parameter to a file under COP_DIR, and statistics logs and acknowledges each call. Both
 * reply through answer, which sends UTF-8 JSON with status 200.
 */
public class StubServer {

    /**
     * Resolved against the working directory, so a run started elsewhere finds no files and every
     * cop request gets the code -1 reply.
     */
    private static final Path COP_DIR = Paths.get("stubs", "server", "cop");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cop", StubServer::cop);
        server.createContext("/account", StubServer::statistics);
        server.createContext("/adunion", StubServer::statistics);
        server.start();
        System.out.println("stub server on http://127.0.0.1:" + port);
    }

    private static void cop(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        System.out.println("cop " + query);
        // Runs on the raw, undecoded query, and the id is the run of letters, digits, '_' or '-'
        // after gameid=, so "x=1&gameid=g7&y=2" yields g7 and no '/' or '.' can enter the file
        // path.
        Matcher gameId = Pattern.compile("(?:^|&)gameid=([A-Za-z0-9_-]+)").matcher(query == null ? "" : query);
        Path file = gameId.find() ? COP_DIR.resolve(gameId.group(1) + ".json") : null;
        if (file != null && Files.isRegularFile(file)) {
            answer(exchange, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } else {
            answer(exchange, "{\"code\":-1,\"mess\":\"no cop for this game\"}");
        }
    }

    private static void statistics(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        // Decoding the whole query turns '+' into a space, and a malformed escape such as %zz
        // makes decode throw before any reply is sent.
        System.out.println(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(query == null ? "" : query, "UTF-8"));
        answer(exchange, "{\"code\":0}");
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The length sent here must match the bytes written next, and closing the body stream in
        // the try block ends the exchange.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
