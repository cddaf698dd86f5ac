/*
 * Stand-in for the usage-log server that the registration check posts to (properties key
 * urlloguserinfo). It listens on a loopback port, accepts each POST, prints the request line
 * and the posted body, and answers "logged". Run: java stubs/UsageLogServer.java [port]
 * (default 8099), then start the program with stubs/usagelog.properties.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class UsageLogServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + body);
            byte[] reply = "logged\n".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.out.println("usage-log stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/log");
    }
}
