// Stand-in for the host's installed version: read from <root>/VersionInfo.properties.
package com.mathworks.instutil;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class VersionInfo {

    public static int getCurrentUpdateLevelNumber(String root) throws IOException {
        return Integer.parseInt(read(root).getProperty("update-level-num").trim());
    }

    /** The optional key prerelease; null when the file or the key is missing. */
    public static String getPrerelease(String root) {
        try {
            return read(root).getProperty("prerelease");
        } catch (IOException e) {
            return null;
        }
    }

    private static Properties read(String root) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(root, "VersionInfo.properties"))) {
            properties.load(reader);
        }
        return properties;
    }
}
