/*
 * Holds key/value pairs from devices.properties in the given directory. The constructor loads the
 * file only if it exists, so a first run starts empty. setProperty changes only the in-memory set.
 * save() rewrites the whole file with a header comment holding the current time.
 */
package com.dravevo.isolutions.cablenotes.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

public class DeviceProperties {
    private Properties properties;
    private final String fileName = "devices.properties";
    private String directory;

    public DeviceProperties(String directory) throws IOException {
        this.directory = directory;
        properties = new Properties();
        File f = new File(directory + "/" + fileName);
        if (f.exists()) {
            properties.load(new FileInputStream(f));
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public void save() throws IOException {
        FileOutputStream out = new FileOutputStream(new File(directory + "/" + fileName));
        properties.save(out, "updated on " + FormatUtils.formatDate(new Date(), "dd-MM-yyyy HH:mm:ss.SSS"));
        out.close();
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }
}
