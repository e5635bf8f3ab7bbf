/*
 * Detects vendor ROMs by loading the system build.prop file into Properties and checking for
 * vendor-specific keys. Each check reads the file anew through BuildPropReader. An IOException
 * while opening or loading the file makes the check answer false.
 */
package com.ui;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class RomDetector {

    /**
     * 是否为小米 ROM
     */
    public static boolean isMiuiRom() {
        try {
            BuildPropReader propReader = BuildPropReader.create();
            // Any one of the three MIUI keys is enough; the method answers false only when all
            // three are absent.
            if (propReader.getPropertyOrDefault("ro.miui.ui.version.code", null) == null
                    && propReader.getPropertyOrDefault("ro.miui.ui.version.name", null) == null
                    && propReader.getPropertyOrDefault("ro.miui.internal.storage", null) == null) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /** 判断属性是否存在 */
    private static boolean hasSystemProperty(String... propertySet) {
        try {
            BuildPropReader propReader = BuildPropReader.create();
            // Returns true on the first name found, so an empty argument list returns false.
            for (String property : propertySet) {
                if (propReader.getProperty(property) != null) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /** 是否为华为 ROM */
    public static boolean isEmuiRom() {
        return hasSystemProperty("ro.build.version.emui");
    }

    static class BuildPropReader {

        private final Properties properties = new Properties();

        private BuildPropReader() throws IOException {
            // Reads build.prop from the system root directory. close runs in finally, so the
            // stream is released even if load throws, and that exception still reaches the caller.
            InputStream inputStream = new FileInputStream(
                    new File(Environment.getRootDirectory(), "build.prop"));
            try {
                properties.load(inputStream);
            } finally {
                inputStream.close();
            }
        }

        public static BuildPropReader create() throws IOException {
            return new BuildPropReader();
        }

        /**
         * Returns null when the key is absent, which is what hasSystemProperty tests for.
         */
        public String getProperty(String name) {
            return this.properties.getProperty(name);
        }

        public String getPropertyOrDefault(String name, String defValue) {
            return this.properties.getProperty(name, defValue);
        }

    }

}
