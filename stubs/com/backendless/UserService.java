/*
 * Checks each request against the Users rows held by InProcessStore and answers through that
 * class's main-thread callbacks. When update stores a user whose id matches the current user, but
 * which is a separate object, the stored properties are merged into the current user.
 */
package com.backendless;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;

import java.util.Map;

/**
 * Stand-in for the Backendless SDK's user service ({@code Backendless.UserService}): users are rows
 * of the "Users" table; a registered email with its password logs in, and the logged-in user is the
 * current one until logout. No mail is sent: a password reset is only accepted or refused.
 */
public class UserService {
    static final String INVALID_LOGIN = "3003";
    static final String PROPERTY_REQUIRED = "3011";
    static final String UNKNOWN_LOGIN = "3020";
    static final String USER_EXISTS = "3033";
    static final String WRONG_EMAIL = "3040";

    public void register(BackendlessUser user, AsyncCallback<BackendlessUser> callback) {
        Map<String, Object> properties = user.getProperties();
        String email = user.getEmail();
        Object password = properties.get(BackendlessUser.PASSWORD);
        synchronized (InProcessStore.class) {
            if (email == null || email.isEmpty() || password == null || password.toString().isEmpty()) {
                InProcessStore.fail(callback, new BackendlessFault(PROPERTY_REQUIRED,
                        "Email and password are required"));
            } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                InProcessStore.fail(callback, new BackendlessFault(WRONG_EMAIL,
                        "Email address is in the wrong format"));
            } else if (findByEmail(email) != null) {
                InProcessStore.fail(callback, new BackendlessFault(USER_EXISTS,
                        "User already exists", email));
            } else {
                Map<String, Object> stored = InProcessStore.insert(InProcessStore.USERS, properties);
                InProcessStore.respond(callback, toUser(stored));
            }
        }
    }

    public void login(String login, String password, AsyncCallback<BackendlessUser> callback) {
        synchronized (InProcessStore.class) {
            Map<String, Object> row = findByEmail(login);
            if (row == null || !row.get(BackendlessUser.PASSWORD).equals(password)) {
                InProcessStore.fail(callback, new BackendlessFault(INVALID_LOGIN,
                        "Invalid login or password"));
            } else {
                BackendlessUser user = toUser(InProcessStore.copy(InProcessStore.USERS, row));
                InProcessStore.setCurrentUser(user);
                InProcessStore.respond(callback, user);
            }
        }
    }

    public void logout(AsyncCallback<Void> callback) {
        InProcessStore.setCurrentUser(null);
        InProcessStore.respond(callback, null);
    }

    public void restorePassword(String email, AsyncCallback<Void> callback) {
        if (findByEmail(email) == null) {
            InProcessStore.fail(callback, new BackendlessFault(UNKNOWN_LOGIN,
                    "Unable to find user with the specified login", email));
        } else {
            InProcessStore.respond(callback, null);
        }
    }

    /** The logged-in user, or null. */
    public BackendlessUser CurrentUser() {
        return InProcessStore.getCurrentUser();
    }

    /** Stores the user's properties (not its email or password) and answers the user as stored. */
    public void update(BackendlessUser user, AsyncCallback<BackendlessUser> callback) {
        Map<String, Object> properties = user.getProperties();
        properties.remove(BackendlessUser.PASSWORD);
        properties.remove(BackendlessUser.EMAIL);
        synchronized (InProcessStore.class) {
            try {
                BackendlessUser stored = toUser(InProcessStore.update(InProcessStore.USERS, properties));
                BackendlessUser current = InProcessStore.getCurrentUser();
                if (current != null && current != user && stored.getObjectId().equals(current.getObjectId())) {
                    current.putProperties(stored.getProperties());
                }
                InProcessStore.respond(callback, stored);
            } catch (InProcessStore.FaultException e) {
                InProcessStore.fail(callback, e.fault);
            }
        }
    }

    private static Map<String, Object> findByEmail(String email) {
        synchronized (InProcessStore.class) {
            for (Map<String, Object> row : InProcessStore.table(InProcessStore.USERS)) {
                if (email != null && email.equalsIgnoreCase((String) row.get(BackendlessUser.EMAIL))) {
                    return row;
                }
            }
            return null;
        }
    }

    private static BackendlessUser toUser(Map<String, Object> properties) {
        BackendlessUser user = new BackendlessUser();
        user.putProperties(properties);
        return user;
    }
}
