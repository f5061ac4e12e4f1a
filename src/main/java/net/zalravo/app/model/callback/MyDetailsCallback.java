package net.zalravo.app.model.callback;

/**
 * Handed to ClientDetailInterface.getClientDetails, which no screen reads.
 */
public class MyDetailsCallback {
}
