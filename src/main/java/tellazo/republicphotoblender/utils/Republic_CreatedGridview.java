/*
 * Serializable value for one saved picture, so it can travel in intents. Only the path has a
 * getter, and that is what the adapters use.
 */
package tellazo.republicphotoblender.utils;

import java.io.Serializable;

/**
 * One saved picture of the creations screen: its name, content uri and file path.
 */
public class Republic_CreatedGridview implements Serializable {

    private final String name;
    private final String uri;
    private final String path;

    public Republic_CreatedGridview(String name, String uri, String path) {
        this.name = name;
        this.uri = uri;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
