/*
 * Gson fills one nested Version object from the reply; every field, the online and isforce flags
 * included, stays a String, so callers compare them as text.
 */
package com.obnevia.ymi.bean;

/**
 * The data of /client/version/readversion.php, read with Gson: {version: {version, online, isforce, downloadurl}}.
 */
public class VersionBean {

    /**
     * Gson leaves this null when the reply has no version key.
     */
    private Version version;

    public Version getVersion() {
        return version;
    }

    public static class Version {

        private String version;
        private String online;
        private String isforce;
        private String downloadurl;

        public String getVersion() {
            return version;
        }

        public String getOnline() {
            return online;
        }

        public String getIsforce() {
            return isforce;
        }

        public String getDownloadurl() {
            return downloadurl;
        }
    }
}
