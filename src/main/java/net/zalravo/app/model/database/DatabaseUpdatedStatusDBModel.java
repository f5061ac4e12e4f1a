package net.zalravo.app.model.database;

/**
 * Declares no fields or methods: MainActivityCategory only creates one. The import status itself
 * is written by LiveStreamDBHandler.updateDBStatus.
 */
public class DatabaseUpdatedStatusDBModel {
}
