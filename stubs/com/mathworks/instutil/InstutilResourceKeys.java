// Stand-in for the host's installer resource strings, read from instutil.properties beside it.
package com.mathworks.instutil;

import java.util.ResourceBundle;

public enum InstutilResourceKeys {
    RELEASE("release");

    private final String key;

    InstutilResourceKeys(String key) {
        this.key = key;
    }

    public String getString() {
        return ResourceBundle.getBundle("com.mathworks.instutil.instutil").getString(key);
    }
}
