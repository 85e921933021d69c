package com.backendless;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Backendless SDK's BackendlessUser: a user of the backend as a set of properties
 * (email, password, objectId and any of the app's own, such as name and score).
 */
public class BackendlessUser {
    static final String EMAIL = "email";
    static final String PASSWORD = "password";
    static final String OBJECT_ID = "objectId";

    private final Map<String, Object> properties = new HashMap<>();

    public String getObjectId() {
        return (String) properties.get(OBJECT_ID);
    }

    public String getEmail() {
        return (String) properties.get(EMAIL);
    }

    public void setEmail(String email) {
        properties.put(EMAIL, email);
    }

    public void setPassword(String password) {
        properties.put(PASSWORD, password);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public void putProperties(Map<String, Object> values) {
        properties.putAll(values);
    }

    public Map<String, Object> getProperties() {
        return new HashMap<>(properties);
    }
}
