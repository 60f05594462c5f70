package stubs.server;

/** Placeholder: the vendor server's stand-in is written in [server]. */
public final class WordCardServer {
    public static synchronized void start() {
    }
}
