/*
 * Exercises the proxy settings dialog and the startup registration against local servers and child
 * JVMs. Proxy settings are checked in three places: the system properties set when OK is pressed,
 * the Preferences getters, and a new JVM on the same preferences root that prints the properties
 * it starts with. The connection test runs against TestProxy, a loopback thread that records
 * request lines and can demand Basic credentials. Registration runs in a child JVM whose
 * properties point urlloguserinfo at an HttpServer on a free loopback port that records each post.
 * Probe is the child's entry point, and child() starts it and collects its output.
 */
package com.ralravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import com.dd.AppFixture;
import com.dd.XMLSpear;
import com.dd.gui.components.Frame;
import com.ralravel.xmlspear.Preferences;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** Network > proxy settings (store, test, login) and the registration with its usage log. */
public class NetworkTest {

    @Test
    public void proxySettingsAreStoredAndAppliedAtNextStart() throws Exception {
        AppFixture.start();
        final ProxyDialog d = proxyDialog(true, "127.0.0.1", "3128", null);
        AppFixture.onEdt(() -> d.btOk.doClick());
        waitFor("dialog closed", () -> !d.isShowing());
        // Pressing OK must set proxySet, proxyHost and proxyPort as system properties and store
        // the same values in Preferences.
        assertEquals("true", System.getProperty("proxySet"));
        assertEquals("127.0.0.1", System.getProperty("proxyHost"));
        assertEquals("3128", System.getProperty("proxyPort"));
        assertTrue(Preferences.isUseProxy());
        assertEquals("127.0.0.1", Preferences.getProxyAddress());
        assertEquals(3128, Preferences.getProxyPortNr());

        // Flushed so the child JVM, which reads the same userRoot, sees the stored proxy when it
        // starts.
        java.util.prefs.Preferences.userNodeForPackage(Preferences.class).flush();
        // The child starts from editor.properties, and its printed line shows the values applied
        // during that start.
        String out = child(new File("editor.properties"), System.getProperty("java.util.prefs.userRoot"), "proxy");
        assertTrue(out, out.contains("proxy true 127.0.0.1 3128\n"));

        // Turning the proxy off leaves the host and port fields untouched; proxyHost is then
        // expected to be an empty string, not removed.
        final ProxyDialog off = proxyDialog(false, null, null, null);
        AppFixture.onEdt(() -> off.btOk.doClick());
        waitFor("dialog closed", () -> !off.isShowing());
        assertEquals("", System.getProperty("proxyHost"));
        assertTrue(!Preferences.isUseProxy());
    }

    @Test
    public void connectionTestSucceedsThroughProxyAndFailsWhenItIsDown() throws Exception {
        AppFixture.start();
        TestProxy proxy = new TestProxy(null);
        // The 3000 typed into userField below matches the 3000 ms in the timing check of the
        // failing attempt.
        final ProxyDialog d = proxyDialog(true, "127.0.0.1", "" + proxy.port(), "http://page.invalid/hello");
        AppFixture.onEdt(() -> d.userField.setText("3000"));
        test(d);
        assertEquals("test successful", message("Proxy test"));
        // The proxy answers the request itself, so the .invalid host never has to resolve; the
        // first recorded line must be the absolute-form GET of the test URL.
        assertTrue(proxy.requests.toString(), proxy.requests.get(0).startsWith("GET http://page.invalid/hello "));

        // With the proxy socket closed, the same test must fail with the read error within the
        // 3000 ms set above plus two seconds of slack.
        proxy.close();
        long start = System.currentTimeMillis();
        test(d);
        assertTrue(message("Test Connection").startsWith("Could not read http://page.invalid/hello"));
        assertTrue(System.currentTimeMillis() - start < 3000 + 2000);
        AppFixture.onEdt(() -> d.btCancel.doClick());
    }

    @Test
    public void proxyLoginDialogSendsWhatWasTyped() throws Exception {
        AppFixture.start();
        // This proxy answers 407 until a request carries Basic credentials for the login given
        // here.
        TestProxy proxy = new TestProxy("user:secret");
        final ProxyDialog d = proxyDialog(true, "127.0.0.1", "" + proxy.port(), "http://login.invalid/");
        test(d);
        // The 407 makes the app ask for credentials; the first text field and password field get
        // the login, and OK lets the request go through.
        final JDialog login = (JDialog) AppFixture.window("Internet Proxy Authorization");
        AppFixture.onEdt(() -> {
            AppFixture.all(login.getContentPane(), JTextField.class).get(0).setText("user");
            AppFixture.all(login.getContentPane(), JPasswordField.class).get(0).setText("secret");
            ((DataPopup) login).btOk.doClick();
        });
        assertEquals("test successful", message("Proxy test"));
        proxy.close();
        AppFixture.onEdt(() -> d.btCancel.doClick());
    }

    /** With urlloguserinfo set and no stored e-mail, the start asks for one and posts the usage log with it. */
    @Test
    public void registrationChecksStoresEmailAndSendsUsageLog() throws Exception {
        // Filled by the server's handler thread and read by the test thread, so a copy-on-write
        // list is used.
        final List<String> posts = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free loopback port, which is then written into the
        // properties file.
        HttpServer log = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        log.createContext("/log", (HttpExchange x) -> {
            posts.add(x.getRequestMethod() + " " + new String(x.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] reply = "logged\n".getBytes("UTF-8");
            x.sendResponseHeaders(200, reply.length);
            x.getResponseBody().write(reply);
            x.close();
        });
        log.start();
        try {
            File dir = Files.createTempDirectory("reg").toFile();
            File props = new File(dir, "reg.properties");
            FileWriter w = new FileWriter(props);
            // routeconsole and load_browserpane are turned off, and urlloguserinfo points at the
            // /log context of the server above.
            w.write("routeconsole=false\nload_browserpane=false\nurlloguserinfo=http://127.0.0.1:"
                    + log.getAddress().getPort() + "/log\n");
            w.close();
            String out = child(props, new File(dir, "prefs").getAbsolutePath(), "register");
            // The child prints one line per step: the refusal text for an address without a
            // domain, the stored address, and the reply the server sent to the post.
            assertTrue(out, out.contains("refused Please specify a correct email-address\n"));
            assertTrue(out, out.contains("stored me@example.org\n"));
            assertTrue(out, out.contains("logged\n"));
            assertEquals(out, 1, posts.size());
            // Exactly one POST must arrive; the ampersands on both sides require the email
            // parameter to sit between other form parameters.
            assertTrue(posts.get(0), posts.get(0).startsWith("POST ") && posts.get(0).contains("&email=me@example.org&"));
        } finally {
            log.stop(0);
        }
    }

    /** Runs in its own JVM: "proxy" prints the proxy properties after the start, "register" answers the registration. */
    public static final class Probe {
        public static void main(String[] args) throws Exception {
            // Keeps the System.out the parent reads, in case the app replaces System.out during
            // start.
            final PrintStream out = System.out;
            XMLSpear.main(new String[] {args[0]});
            waitFor("main window", () -> XMLSpear.getCurrent() != null && Frame.getInstance().isShowing());
            if (args[1].equals("proxy")) {
                out.println("proxy " + System.getProperty("proxySet") + " " + System.getProperty("proxyHost") + " "
                        + System.getProperty("proxyPort"));
            } else {
                // The first Register click is queued with later() because the invalid address
                // brings up a modal Input error box, which message() then reads and closes; the
                // second click runs directly because no box is expected.
                final RegistrationDialog r = (RegistrationDialog) AppFixture.window("User Registration");
                AppFixture.onEdt(() -> r.emailField.setText("nobody"));
                AppFixture.later(() -> AppFixture.button(r.getContentPane(), "Register").doClick());
                out.println("refused " + message("Input error"));
                AppFixture.onEdt(() -> r.emailField.setText("me@example.org"));
                AppFixture.onEdt(() -> AppFixture.button(r.getContentPane(), "Register").doClick());
                out.println("stored " + Preferences.getEmail());
            }
            out.flush();
            // exit(0) ends the JVM even with editor windows open, so child() sees the process end.
            System.exit(0);
        }
    }

    /** Opens Network > proxy settings and fills it; null leaves a field as it is. */
    private static ProxyDialog proxyDialog(final boolean use, final String host, final String port, final String url)
            throws Exception {
        AppFixture.choose("Network", "proxy settings");
        final ProxyDialog d = (ProxyDialog) AppFixture.window("Specify proxy settings");
        AppFixture.onEdt(() -> {
            // The check box is always set, even when every text argument is null.
            d.useProxyCheckBox.setSelected(use);
            if (host != null)
                d.hostField.setText(host);
            if (port != null)
                d.portField.setText(port);
            if (url != null)
                d.passwordField.setText(url);
        });
        return d;
    }

    private static void test(final ProxyDialog d) {
        // Queued with later() because the test may bring up a modal login or message box.
        AppFixture.later(() -> AppFixture.button(d.getContentPane(), "Test").doClick());
    }

    /** The text of the message box title once it shows (not a progress dialog of that title); closes it. */
    private static String message(final String title) throws Exception {
        // Polls all windows for a showing JDialog of the title that contains a JOptionPane. A
        // dialog of the same title without one adds nothing to panes, so it is left open. A
        // matching dialog is disposed at once, and its message is read from the saved pane.
        final List<JOptionPane> panes = new ArrayList<JOptionPane>();
        waitFor("message " + title, () -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())
                        && panes.addAll(AppFixture.all(w, JOptionPane.class)))
                    w.dispose();
            return !panes.isEmpty();
        });
        return String.valueOf(panes.get(0).getMessage());
    }

    private static void waitFor(String what, Callable<Boolean> c) throws Exception {
        AppFixture.waitFor(what, c);
    }

    /**
     * Starts Probe in a new JVM with the same class path and user.home and the given preferences
     * root, and reads all its output with stderr merged until end of stream. The child must then
     * have ended within 60 seconds.
     */
    private static String child(File props, String prefs, String mode) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Duser.home=" + System.getProperty("user.home"),
                "-Djava.util.prefs.userRoot=" + prefs,
                Probe.class.getName(), props.getAbsolutePath(), mode));
        Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        for (String line; (line = in.readLine()) != null;)
            out.append(line).append('\n');
        assertTrue("child still running", proc.waitFor(60, TimeUnit.SECONDS));
        return out.toString();
    }

    /**
     * A small HTTP proxy on a loopback port of four digits (the dialog's port field takes five):
     * it answers every proxied GET itself, after a Basic login when credentials are given.
     */
    private static final class TestProxy extends Thread {
        final ServerSocket server;
        final String login;
        /**
         * Request lines of served requests, added by the proxy thread and read by the test.
         */
        final List<String> requests = new CopyOnWriteArrayList<String>();

        /**
         * Tries random ports from 2000 to 9999 until one binds on loopback; as a daemon, the
         * thread does not keep the test JVM alive.
         */
        TestProxy(String login) throws Exception {
            ServerSocket s = null;
            Random random = new Random();
            while (s == null) {
                try {
                    s = new ServerSocket(2000 + random.nextInt(8000), 50, InetAddress.getLoopbackAddress());
                } catch (java.io.IOException e) {
                    // port taken, try another
                }
            }
            server = s;
            this.login = login;
            setDaemon(true);
            start();
        }

        int port() {
            return server.getLocalPort();
        }

        /**
         * Closing the socket makes accept() throw, which ends run().
         */
        void close() throws Exception {
            server.close();
        }

        public void run() {
            try {
                while (true) {
                    Socket s = server.accept();
                    try {
                        InputStream in = s.getInputStream();
                        List<String> head = new ArrayList<String>();
                        StringBuilder line = new StringBuilder();
                        // Reads the request head byte by byte up to the blank line and drops CR.
                        // The 20-character Proxy-Authorization name is rewritten to one spelling,
                        // so contains() below matches whatever case the client sent.
                        for (int c; (c = in.read()) >= 0;) {
                            if (c == '\n') {
                                if (line.length() == 0)
                                    break;
                                head.add(line.toString().toLowerCase().startsWith("proxy-authorization:")
                                        ? "Proxy-Authorization:" + line.substring(20) : line.toString());
                                line.setLength(0);
                            } else if (c != '\r')
                                line.append((char) c);
                        }
                        // The expected header is rebuilt from the login. A request without exactly
                        // that line gets 407 with a Basic challenge; otherwise its first line is
                        // recorded and the 5-byte body "hello" is sent.
                        String auth = login == null ? null
                                : "Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString(login.getBytes("UTF-8"));
                        OutputStream o = s.getOutputStream();
                        if (auth != null && !head.contains(auth)) {
                            o.write(("HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"test\"\r\n"
                                    + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                        } else {
                            requests.add(head.get(0));
                            o.write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nhello".getBytes("UTF-8"));
                        }
                        o.flush();
                    } finally {
                        // Together with Connection: close, closing here limits each connection to
                        // a single request.
                        s.close();
                    }
                }
            } catch (Exception closed) {
                // server closed
            }
        }
    }
}
