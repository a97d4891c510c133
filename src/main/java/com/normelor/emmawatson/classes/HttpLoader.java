/*
 * Fetches a URL with a plain GET and returns the whole body as text.
 */
package com.normelor.emmawatson.classes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpLoader {

    /**
     * the body of a GET, or "" when the server can't be reached
     */
    public String loadDataByGet(String url) {
        StringBuilder body = new StringBuilder();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both the connect and the read wait are capped at 15 seconds, so a silent server ends
            // in an IOException instead of a hang.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets '\n' back, and a non-empty body
                // always ends with one.
                body.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure gives "", including an error status, for which getInputStream
            // throws, so callers see failure and an empty body alike.
            return "";
        }
        return body.toString();
    }
}
