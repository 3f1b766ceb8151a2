package com.dravevo.isolutions.cablenotes.model2;

/**
 * Specify the printer that should be used for generating the receipt
 */
public enum PrinterType {
    /**
     * valueOf needs these exact names, including underscores and case.
     */
    ISP_Thermal, NGX_Thermal_New, NGX_Thermal, Coinel_Thermal, Softland_Thermal_New, Softland_Thermal_Old, Analogic_Thermal, Softland_DotMatrix
}
