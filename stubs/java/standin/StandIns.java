// Starts the stand-ins (the AUA stand-in over HTTPS and the circle server stand-in) once per class loader, points
// the app at them (system property ceptpmg.baseUrl) and lets HttpsURLConnection trust the AUA stand-in on
// 127.0.0.1. Test support, not part of the app; main() starts them for a manual run.
package standin;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public final class StandIns {
    private static AuaServer aua;
    private static CircleServer circle;

    private StandIns() {
    }

    public static synchronized void start() {
        if (circle != null) return;
        try {
            AuaServer auaServer = new AuaServer();
            auaServer.start();
            CircleServer circleServer = new CircleServer();
            circleServer.start(auaServer.url());
            HttpsURLConnection.setDefaultSSLSocketFactory(auaServer.sslContext().getSocketFactory());
            HostnameVerifier previous = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(
                    (host, session) -> auaServer.isItself(host, session) || previous.verify(host, session));
            System.setProperty("ceptpmg.baseUrl", circleServer.baseUrl());
            aua = auaServer;
            circle = circleServer;
        } catch (Exception e) {
            throw new IllegalStateException("stand-ins did not start", e);
        }
    }

    public static AuaServer aua() {
        return aua;
    }

    public static CircleServer circle() {
        return circle;
    }

    public static void main(String[] args) {
        start();
        System.out.println("circle server: " + circle.baseUrl());
        System.out.println("AUA server:    " + aua.url());
    }
}
