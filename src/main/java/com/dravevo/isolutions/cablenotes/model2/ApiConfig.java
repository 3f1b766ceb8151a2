/*
 * Mutable static settings naming the service base URL and API version.
 */
package com.dravevo.isolutions.cablenotes.model2;

public class ApiConfig {

    public static String baseUrl = "https://service.example/rest";

    public static String apiVersion = "v9";

}
