package net.zalravo.app.model.callback;

/**
 * Handed to ClientDetailInterface.getIPTVCredentials, which no screen reads.
 */
public class GetIPTVCredentialsCallback {
}
