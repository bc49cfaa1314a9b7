// A stand-in for the AUA authentication server (Aadhaar sign-in), for tests on this machine: not the real server.
// HTTPS on 127.0.0.1 with a self-signed certificate made at start by the JDK's keytool. It checks the auth XML's
// Hmac (hex SHA-256 of the Data text) and that the PID Data names the request's uid, and echoes the txn.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilderFactory;

public class AuaServer {

    /** One request answered: the uid asked for, the txn echoed, ret "y"/"n" and err. */
    public static final class Answer {
        public final String uid, txn, ret, err;

        Answer(String uid, String txn, String ret, String err) {
            this.uid = uid; this.txn = txn; this.ret = ret; this.err = err;
        }
    }

    private HttpsServer server;
    private X509Certificate certificate;
    private final List<Answer> answers = new ArrayList<>();

    public void start() throws Exception {
        Path dir = Files.createTempDirectory("aua-standin");
        Path file = dir.resolve("aua.p12");
        String password = UUID.randomUUID().toString();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "aua", "-keyalg", "RSA", "-keysize", "2048", "-validity", "7",
                "-dname", "CN=" + CircleServer.HOST, "-ext", "SAN=ip:" + CircleServer.HOST + ",dns:localhost",
                "-storetype", "PKCS12", "-keystore", file.toString(), "-storepass", password, "-keypass", password, "-noprompt")
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) throw new IOException("keytool failed: " + output);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            store.load(in, password.toCharArray());
        }
        Files.delete(file);
        Files.delete(dir);
        certificate = (X509Certificate) store.getCertificate("aua");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(CircleServer.HOST, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/auth", this::handle);
        server.start();
    }

    public String url() {
        return "https://" + CircleServer.HOST + ":" + server.getAddress().getPort() + "/auth";
    }

    public synchronized List<Answer> answers() {
        return new ArrayList<>(answers);
    }

    public synchronized void reset() {
        answers.clear();
    }

    /** A client context that trusts this server's certificate as well as the JDK's usual authorities. */
    public SSLContext sslContext() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        X509TrustManager defaults = (X509TrustManager) tmf.getTrustManagers()[0];
        X509TrustManager trust = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                defaults.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (chain.length == 0 || !chain[0].equals(certificate)) defaults.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return defaults.getAcceptedIssuers();
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{trust}, null);
        return context;
    }

    /** True when the session is with this server on 127.0.0.1 (or localhost). */
    public boolean isItself(String host, SSLSession session) {
        try {
            return (CircleServer.HOST.equals(host) || "localhost".equals(host))
                    && certificate.equals(session.getPeerCertificates()[0]);
        } catch (Exception e) {
            return false;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String uid = "", txn = "", ret = "n", err = "400";
        try {
            Element auth = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body)).getElementsByTagName("Auth").item(0);
            uid = value(auth, "uid");
            txn = value(auth, "txn");
            String data = value(auth, "Data");
            // Hmac here is compared with the SHA-256 of the Data text exactly as sent, and Data is
            // read as plain Base64. In the UIDAI authentication API, Data carries the PID block
            // encrypted with a session key, and the Hmac is also made with that key. A mismatch
            // here leaves ret n with err 400.
            if (hex(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)))
                    .equalsIgnoreCase(value(auth, "Hmac"))) {
                String pid = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
                // No biometric is matched here, unlike the UIDAI service, which compares the
                // capture with the resident's record. The check passes when the first "|" field of
                // the decoded PID equals uid; any other value gives ret n with err 300.
                if (pid.split("\\|")[0].equals(uid)) {
                    ret = "y";
                    err = "";
                } else {
                    err = "300";
                }
            }
        } catch (Exception e) {
            ret = "n";
            err = "400";
        }
        synchronized (this) {
            answers.add(new Answer(uid, txn, ret, err));
        }
        String reply = "<AuthResponse><UidaiResponse><AuthRes ret=\"" + ret + "\" err=\"" + err + "\" txn=\""
                + txn.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
                + "\"/></UidaiResponse></AuthResponse>";
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** An attribute of the element, or else the text of its first descendant element of that name. */
    private static String value(Element element, String name) {
        if (element.hasAttribute(name)) return element.getAttribute(name).trim();
        NodeList found = element.getElementsByTagName(name);
        return found.getLength() == 0 ? "" : found.item(0).getTextContent().trim();
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
