// Stand-in for Bukkit's FileConfigurationOptions: only the header, saved as '#' comment lines.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

    private String header;

    public String header() {
        return header;
    }

    public FileConfigurationOptions header(String value) {
        this.header = value;
        return this;
    }
}
