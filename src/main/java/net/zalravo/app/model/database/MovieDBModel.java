/*
 * Declares an empty class with no fields or methods.
 */
package net.zalravo.app.model.database;

public class MovieDBModel {
}
