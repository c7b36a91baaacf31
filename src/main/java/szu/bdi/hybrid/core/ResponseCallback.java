package szu.bdi.hybrid.core;

/**
 * Carries one answer back to the page that called an API. Any thread may call send.
 */
public interface ResponseCallback {
    void send(String answer);
}
