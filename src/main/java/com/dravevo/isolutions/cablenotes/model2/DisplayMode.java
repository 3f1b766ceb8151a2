/*
 * Declares three display levels: Minimal, Normal and Advanced.
 */
package com.dravevo.isolutions.cablenotes.model2;

public enum DisplayMode {
    Minimal, Normal, Advanced
}
