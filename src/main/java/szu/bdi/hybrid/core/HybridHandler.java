package szu.bdi.hybrid.core;

public interface HybridHandler {
    /**
     * Runs on the main thread with the data the page sent ("" when it sent none). The answer goes
     * back to the page through callback.send.
     */
    void handler(String data, ResponseCallback callback);
}
