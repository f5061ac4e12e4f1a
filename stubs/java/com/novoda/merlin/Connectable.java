/*
 * Stand-in for com.novoda.merlin.Connectable of the Merlin network-callback library, which no
 * registry serves: the callback the app registers on Merlin.
 */
package com.novoda.merlin;

public interface Connectable {

    void onConnect();
}
