/*
 * A plain holder with one public, mutable text field and no behavior.
 */
package com.dravevo.isolutions.cablenotes.model;

public class DeviceInfo {
    public String text;
}
