/*
 * Mutable static server base address and a 40-second request timeout.
 */
package solreren.ludo.india.board;

public class ServerConfig {

    public static String baseUrl = "http://203.0.113.10:8080/demo/";
    public static int timeoutMillis = 40000;
}
