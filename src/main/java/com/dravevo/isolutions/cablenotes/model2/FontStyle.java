package com.dravevo.isolutions.cablenotes.model2;

/**
 * Specify the font style for the receipt
 */
public enum FontStyle {
    /**
     * valueOf needs these exact names, including underscores and case.
     */
    Small, Double_Height, Stylish
}
