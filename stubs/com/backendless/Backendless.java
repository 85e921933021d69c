package com.backendless;

/**
 * Stand-in for the Backendless SDK's entry point: the user service and the data tables, both
 * served by {@link InProcessStore}.
 */
public final class Backendless {
    public static final UserService UserService = new UserService();
    public static final Persistence Data = new Persistence();

    private Backendless() {
    }
}
