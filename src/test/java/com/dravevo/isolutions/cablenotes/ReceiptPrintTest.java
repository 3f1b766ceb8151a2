package com.dravevo.isolutions.cablenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.webservice.BillCollectorService;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The same cash payment (customer 101, Rs 200) printed on each printer type, the
 * collector's type as the admin's configuration sets it on the server; each type's opening bytes,
 * then the customer, the amount and the amount in words.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = ReceiptPrintTest.DrawnText.class)
public class ReceiptPrintTest extends CollectionFlow {

    /** NGX_Thermal_New prints text as raster images: the text drawn into them, as the default graphics mode draws no glyphs. */
    @Implements(Canvas.class)
    public static class DrawnText extends ShadowLegacyCanvas {
        static final StringBuilder lines = new StringBuilder();

        @Implementation
        protected void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            lines.append(text, start, end).append('\n');
        }
    }

    private static final String RULE = "-------------------------------";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> types() {
        return Arrays.asList(new Object[][] {
                {"ISP_Thermal", RULE + "\nSunrise Cable Network\n"},
                {"NGX_Thermal_New", "\u001B@\0\0\0\0\0\u001B@\0\0\u0005\u00A0\u001B\u001Dv0\0"},
                {"NGX_Thermal", "\u001BA\u001B@\0\0\u0005\u00A0\u001B" + RULE + "\n"},
                {"Softland_Thermal_New", "\t" + RULE + "\r\u0010     Sunrise"},
                {"Softland_Thermal_Old", "\t-" + RULE + "\r\n      Sunrise"},
                {"Analogic_Thermal", "\u001BK\u0007\u001D" + RULE + "\u001C     Sunrise"},
                {"Coinel_Thermal", "\u001B@\0\u001DD\u0003\u001D!\0" + RULE + "\n"},
                {"Softland_DotMatrix", "\t------------------------\r\n  Sunrise"}});
    }

    private final String printerType;
    private final String opening;

    public ReceiptPrintTest(String printerType, String opening) {
        this.printerType = printerType;
        this.opening = opening;
    }

    @Test
    public void printsTheCashPayment() throws Exception {
        HomeActivity home = signIn("BC01", "bc01pass");
        BillCollectorDao collectors = new BillCollectorDao(app);
        BillCollectorV8 collector = collectors.getBillCollector();
        collector.setPrinterType(printerType);
        collectors.saveBillCollector(new BillCollectorService(app).updateBillCollector(collector, DeviceHelper.getDeviceId())
                .getBillCollector());
        bondPrinter();
        if (printerType.equals("Softland_Thermal_Old") || printerType.equals("Softland_DotMatrix"))
            answerAcknowledgements();
        DrawnText.lines.setLength(0);
        ICashActivity lookup = iCollection(home);
        find(lookup, R.id.customerIdEditText, "101");
        pay(proceed(lookup), "200");

        String sent = new String(printed.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(sent, sent.startsWith(opening));
        String text = sent;
        if (printerType.equals("NGX_Thermal_New")) {
            text = DrawnText.lines.toString();
            assertEquals("one raster image a line", text.split("\n").length, sent.split("\u001Dv0\0", -1).length - 1);
        }
        assertTrue(text, text.contains("Ravi Kumar") && text.contains("MOBILE NO: 9800000001") && text.contains("Rs 200")
                && text.contains("(Rs two hundred only)"));
    }
}
