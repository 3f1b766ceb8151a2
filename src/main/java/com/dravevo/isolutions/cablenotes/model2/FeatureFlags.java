/*
 * Mutable static switches; debugging starts off and the default flag on.
 */
package com.dravevo.isolutions.cablenotes.model2;

public class FeatureFlags {

    public static boolean debugEnabled = false;
    public static boolean defaultEnabled = true;

}
