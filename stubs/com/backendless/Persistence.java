package com.backendless;

/**
 * Stand-in for the Backendless SDK's data service ({@code Backendless.Data}): the tables by name.
 */
public class Persistence {
    public DataStore of(String table) {
        return new DataStore(table);
    }
}
