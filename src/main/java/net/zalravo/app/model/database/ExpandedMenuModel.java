package net.zalravo.app.model.database;

/**
 * Declares no fields or methods: MainSerieCategory only names it as the key type of a map it
 * never fills.
 */
public class ExpandedMenuModel {
}
