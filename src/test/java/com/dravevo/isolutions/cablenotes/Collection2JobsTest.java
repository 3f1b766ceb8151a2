package com.dravevo.isolutions.cablenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.model2.PrinterType;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.webservice.BillCollectorService;
import com.dravevo.isolutions.cablenotes.webservice.ReceiptRemoteService;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDetails;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** The 2.0 flow (ICashActivity2 → ICashPaymentActivity2) of BC02, whose 2.0 flag is "Yes". */
// A phone tall enough to show the search rows below the five fields (Robolectric's default is 470dp).
@Config(qualifiers = "w360dp-h640dp")
public class Collection2JobsTest extends JobTest {

    @Test
    public void showsTheBoxesWithTheirPreferencesOpensABoxsPortalPageAndPrintsAReceiptPerBox() throws Exception {
        bondPrinter();
        ISearchActivity search = tile(signIn("BC02", "bc02pass"), HomeActivity.Section.Search.ordinal(), ISearchActivity.class);
        type(search, R.id.userDefinedIdEditText, "SR-001");
        tap(search, R.id.searchButton);
        tapRow(search, R.id.consumers_list, 0);
        ICashActivity2 cash = follow(ICashActivity2.class);

        ListView boxes = cash.findViewById(R.id.stb_list);
        assertEquals(2, boxes.getCount());
        assertEquals("STB Id : 4\n[01-Dec-26 TO 01-Jan-27]\nSC No: SC2001\nSTB No: STB2001\nSubscription Charges: Rs200.0\n"
                + "Adj: Rs0.0, Service Charge: Rs0.0\nGST @18.0%: Rs36.0\nTotal: Rs236", boxes.getItemAtPosition(0));
        tapRow(cash, R.id.stb_list, 1);
        WebViewActivity portal = follow(WebViewActivity.class);
        assertEquals("https://portal.example/mobile-crm/index.html#/preferencedetails/5/0?token="
                        + new BillCollectorDao(app).getBillCollector().getToken(),
                shadowOf((WebView) portal.findViewById(R.id.webview)).getLastLoadedUrl());

        payInThe20Flow(cash, "500");
        assertEquals("Receipt payment successful", toast());
        ReceiptDetails receipt = new ReceiptRemoteService(app).getLastReceipt(DeviceHelper.getDeviceId());
        assertEquals(201, (long) receipt.getCustomerId());
        assertEquals(500, receipt.getReceiptAmount());
        String slip = printed.toString(StandardCharsets.ISO_8859_1.name());
        assertTrue(slip, slip.contains("\t--------SETTOP BOX#001--------\r") && slip.contains("\tSTB2001\r"));
        assertTrue(slip, slip.contains("\t--------SETTOP BOX#002--------\r") && slip.contains("\tSTB2002\r"));
        assertTrue(slip, slip.contains("\u0010RECEIPT NO    : " + receipt.getReceiptNo() + "\r"));
        // BC02's Advanced receipts split the GST into its central and state halves.
        assertTrue(slip, slip.contains("|  - CGST @ 9%") && slip.contains("|  - SGST @ 9%") && !slip.contains("IGST"));
    }

    @Test
    public void aReceiptCreatedBeforeThePrinterFailsIsReportedAsSaved() throws Exception {
        bondBrokenPrinter();
        signIn("BC02", "bc02pass");
        payInThe20Flow(open(ICashActivity2.class, new Intent(app, ICashActivity2.class).putExtra("CUSTOMER_NO", "201")), "500");
        assertEquals("Receipt saved, printing failed: Broken pipe", toast());
        assertEquals(500, new ReceiptRemoteService(app).getLastReceipt(DeviceHelper.getDeviceId()).getReceiptAmount());
        follow(ICashActivity2.class);
    }

    @Test
    public void withoutAPrinterThePaymentCanStillBeSubmittedWithoutPrint() throws Exception {
        signIn("BC02", "bc02pass");
        ICashPaymentActivity2 payment = payInThe20Flow(open(ICashActivity2.class, new Intent(app, ICashActivity2.class).putExtra("CUSTOMER_NO", "201")), "500");
        follow(DeviceActivity.class);
        assertTrue(payment.findViewById(R.id.iCashConfirmWithoutPrintButton).isEnabled());
        submitWithoutPrint(payment);
        assertEquals("Receipt payment successful", toast());
    }

    @Test
    public void aCollectorAllowedToEditBoxesGetsTheEditableBoxFields() throws Exception {
        reseed(seed -> ((ObjectNode) seed.get("billCollectors").get(1).get("billCollector")).put("enableSettopboxEditing", true));
        signIn("BC02", "bc02pass");
        ICashActivity2 cash = open(ICashActivity2.class, new Intent(app, ICashActivity2.class).putExtra("CUSTOMER_NO", "201"));
        assertEquals(View.VISIBLE, cash.findViewById(R.id.settopBoxEditableLayout).getVisibility());
        assertEquals(View.GONE, cash.findViewById(R.id.settopBoxLayout).getVisibility());
    }

    @Test
    public void aBoxWithoutPreferencesStopsThePayment() throws Exception {
        reseed(seed -> ((ObjectNode) seed.get("customers").get(0).get("billPreferences").get(0).get("billPreference"))
                .put("billMasterId", 0));
        signIn("BC02", "bc02pass");
        ICashActivity2 cash = open(ICashActivity2.class, new Intent(app, ICashActivity2.class).putExtra("CUSTOMER_NO", "101"));
        assertEquals("STB Id : 1\nPREFERENCES NOT SELECTED!!\nSC No: SC1001\nSTB No: STB1001\n",
                ((ListView) cash.findViewById(R.id.stb_list)).getItemAtPosition(0));
        tap(cash, R.id.cashProceedButton);
        assertEquals("Please select preferences for Settop Box: SC1001 by clicking on the list show above", dialogMessage());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * BC02's admin saves the printer type on the server as Configuration does; BC02 then takes 500 from
     * SR-001 (two boxes) and the bytes that reach the printer are returned.
     */
    private String receiptOn(PrinterType type) throws Exception {
        if (printerReplies == null) {
            bondPrinter();
        }
        signIn("BC02", "bc02pass");
        BillCollectorDao collectors = new BillCollectorDao(app);
        BillCollectorV8 settings = collectors.getBillCollector();
        settings.setPrinterType(type.name());
        collectors.saveBillCollector(new BillCollectorService(app).updateBillCollector(settings, DeviceHelper.getDeviceId()).getBillCollector());
        payInThe20Flow(open(ICashActivity2.class, new Intent(app, ICashActivity2.class).putExtra("CUSTOMER_NO", "201")), "500");
        assertEquals("Receipt payment successful", toast());
        return printed.toString(StandardCharsets.ISO_8859_1.name());
    }

    @Test
    public void ispThermalPrintsPlainLinesPerBox() throws Exception {
        String slip = receiptOn(PrinterType.ISP_Thermal);
        assertTrue(slip, slip.contains("------------SETTOP BOX#002------------\nBILL [01-Dec-26 TO 01-Jan-27]\n"));
        assertTrue(slip, slip.contains("TOT SUBSCRI. CHRG: Rs   472.00\n"));
        assertTrue(slip, slip.contains("RECEIPT AMOUNT: Rs 500\n(Rs five hundred only)\n"));
    }

    @Test
    @Config(shadows = ReceiptPrintTest.DrawnText.class)
    public void ngxThermalNewPrintsALineImagePerLine() throws Exception {
        ReceiptPrintTest.DrawnText.lines.setLength(0);
        String slip = receiptOn(PrinterType.NGX_Thermal_New);
        // Auto switch-off disabled, then 1440 s with power on; then each line as a 384-dot image.
        assertTrue(slip.startsWith("\u001B@\0\0\0\0\0\u001B@\0\0\u0005\u00A0\u001B\u001Dv0\u00000\u0000"));
        String text = ReceiptPrintTest.DrawnText.lines.toString();
        assertEquals(text.split("\n").length, slip.split("\u001Dv0\u00000\u0000", -1).length - 1);
        assertTrue(text, text.contains("------------SETTOP BOX#002------------\n     BILL [01-Dec-26 TO 01-Jan-27]    \n"));
        assertTrue(text, text.contains("\n         RECEIPT DETAILS\nRECEIPT NO    : 5001\n"));
        assertTrue(text, text.contains("RECEIPT AMOUNT: Rs 500\n(Rs five hundred only)\n"));
    }

    @Test
    public void ngxThermalPrintsTextLinesPerBox() throws Exception {
        String slip = receiptOn(PrinterType.NGX_Thermal);
        assertTrue(slip.startsWith("\u001BA\u001B@\0\0\u0005\u00A0\u001B---"));
        assertTrue(slip, slip.contains("------------SETTOP BOX#002------------\n     BILL [01-Dec-26 TO 01-Jan-27]    \n"));
        assertTrue(slip, slip.contains("RECEIPT AMOUNT: Rs 500\n(Rs five hundred only)\n"));
    }

    @Test
    public void softlandThermalNewPrintsAFontCodePerLine() throws Exception {
        String slip = receiptOn(PrinterType.Softland_Thermal_New);
        assertTrue(slip, slip.contains("\t--------SETTOP BOX#002--------\r\u0010BILL [01-Dec-26 TO 01-Jan-27]\r"));
        assertTrue(slip, slip.contains("\u0010RECEIPT AMOUNT: Rs 500\r\t(Rs five hundred only)\r"));
    }

    @Test
    public void softlandThermalOldPrintsInTheCollectorsDoubleFont() throws Exception {
        bondPrinter();
        answerAcknowledgements();
        String slip = receiptOn(PrinterType.Softland_Thermal_Old);
        assertTrue(slip, slip.startsWith("\u0010---"));
        assertTrue(slip, slip.contains("--------SETTOP BOX#002--------\r\nBILL [01-Dec-26 TO 01-Jan-27]\r\n"));
        assertTrue(slip, slip.contains("RECEIPT AMOUNT : Rs 500\r\n(Rs five hundred only)\r\n"));
    }

    // Analogic, Coinel and the dot-matrix printer print the account's bill period, not one per box.

    @Test
    public void analogicThermalPrintsTheBillPeriod() throws Exception {
        String slip = receiptOn(PrinterType.Analogic_Thermal);
        assertTrue(slip.startsWith("\u001BK\u0007"));
        assertTrue(slip, slip.contains("\u001C  BILL [01-Dec-26 TO 01-Jan-27]\u001D") && !slip.contains("SETTOP BOX#"));
        assertTrue(slip, slip.contains("\u001CRECEIPT AMOUNT: Rs 500\u001D\u001D(Rs five hundred only)\u001D"));
    }

    @Test
    public void coinelThermalPrintsTheBillPeriod() throws Exception {
        String slip = receiptOn(PrinterType.Coinel_Thermal);
        assertTrue(slip.startsWith("\u001B@\0\u001DD\u0003"));
        assertTrue(slip, slip.contains("\u001D!\u0001  BILL [01-Dec-26 TO 01-Jan-27]\n") && !slip.contains("SETTOP BOX#"));
        assertTrue(slip, slip.contains("RECEIPT AMOUNT: Rs 500\n\u001D!\u0000(Rs five hundred only)\n"));
    }

    @Test
    public void softlandDotMatrixPrintsTheBillPeriod() throws Exception {
        bondPrinter();
        answerAcknowledgements();
        String slip = receiptOn(PrinterType.Softland_DotMatrix);
        assertTrue(slip, slip.contains("\r\nBILL [01-12-26 - 01-01-27]\r\n"));
        assertFalse(slip, slip.contains("SETTOP BOX#"));
        assertTrue(slip, slip.contains("RECEIPT AMT : Rs 500\r\n(Rs five hundred only)\r\n"));
    }
}
