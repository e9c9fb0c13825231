package com.evvenix.utils;

/**
 * App-wide settings. The web service addresses are not final so they can be repointed at run
 * time (ApiClient reads WS_BASE_URL each time it builds a service).
 */
public class Constants {

    public static class WebServices {
        /** Base of every API path; must end with "/". */
        public static String WS_BASE_URL = "http://localhost:8080/api/";
        /** Prefix for relative image paths such as badge_path. */
        public static String WS_BASE_URL_IMAGE = "http://localhost:8080/images/";
        /** Sent as the Authorization header of every request; the managers read it when they are built. */
        public static String AUTHORIZATION = "12345";
    }

    public static class KeyConstants {
        /** OAuth scopes for the YouTube account: manage the channel and upload videos. */
        public static String[] SCOPES = {
                "https://www.googleapis.com/auth/youtube",
                "https://www.googleapis.com/auth/youtube.upload"
        };
    }
}
