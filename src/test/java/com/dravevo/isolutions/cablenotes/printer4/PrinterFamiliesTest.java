package com.dravevo.isolutions.cablenotes.printer4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.dravevo.isolutions.cablenotes.JobTest;
import com.dravevo.isolutions.cablenotes.device.QueuedPrinter;
import com.dravevo.isolutions.cablenotes.model2.PrinterType;
import com.dravevo.isolutions.cablenotes.printer.BluetoothPrinter2;
import com.dravevo.isolutions.cablenotes.printer.PrintCommand;
import com.dravevo.isolutions.cablenotes.spool.SpoolPrinter;
import com.printer.bluetooth.BluetoothPrinter;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;

/**
 * A bonded device stands in for the printer: what each printer class writes is read back from the
 * shadow socket, and replies are fed into it.
 */
public class PrinterFamiliesTest extends JobTest {

    private BluetoothDevice device;

    @Before
    public void bond() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        device = bondPrinter();
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            b[i] = (byte) values[i];
        return b;
    }

    @Test
    public void ispWritesTextAndLineFeedsAtOnceAndNoStyleBytes() throws Exception {
        com.dravevo.isolutions.cablenotes.printer2.PrinterService printer =
                com.dravevo.isolutions.cablenotes.printer2.PrinterService.getInstance();
        printer.connect(device);
        printer.setBoldStyle();
        printer.centerAlign();
        printer.printLine("AB");
        printer.printLine("");
        printer.feedLines(2);
        printer.shutdown();
        assertArrayEquals(bytes('A', 'B', 0x0A, ' ', 0x0A, 0x0A, 0x0A), printed.toByteArray());
    }

    @Test
    public void ngxQueuesCommandsAndTextUntilPrintAll() throws Exception {
        QueuedPrinter printer = PrinterServiceLocator.getQueuedPrinter();
        printer.connect(device);
        printer.sendCenterAlign();
        printer.sendSettings(1440, true);
        printer.sendRegularStyle();
        printer.addText("AB");
        printer.sendLineFeed();
        assertEquals(0, printed.size());
        printer.printAll(0);
        assertArrayEquals(bytes(0x1B, 0x41, 0x1B, 0x40, 0, 0, 0x05, 0xA0, 0x1B, 'A', 'B', 0x0A),
                printed.toByteArray());
    }

    @Test
    public void coinelSendsEscPosSizesAndTabStop() throws Exception {
        SpoolPrinter printer = PrinterServiceLocator.getSpoolPrinter();
        printer.connect(device);
        printer.sendInitCommand();
        printer.addTabStop();
        printer.addDoubleSize();
        printer.addText("AB");
        printer.addNewLine();
        printer.addNormalSize();
        printer.printAll(0);
        assertArrayEquals(bytes(0x1B, 0x40, 0, 0x1D, 0x44, 0x03, 0x1D, 0x21, 0x01, 'A', 'B', 0x0A,
                0x1D, 0x21, 0x00), printed.toByteArray());
    }

    @Test
    public void softlandNewSendsCodeTextAndCarriageReturnPerLine() throws Exception {
        PrinterService printer = PrinterService.getSecondaryInstance();
        printer.connect(device);
        printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "AB", false);
        printer.printTextLine(PrintCode.NORMAL_FONT, "0123456789012345678901234567890123", true);
        printer.printAll(0);
        printer.release();
        assertEquals("\u0010AB\r\u0009012345678901234567890123456789\r", printed.toString());
    }

    @Test
    public void softlandOldWaitsForEachAcknowledgement() throws Exception {
        final ModelPrinterService printer = ModelPrinterService.getSecondaryInstance(PrinterType.Softland_Thermal_Old);
        final Exception[] failure = new Exception[1];
        Thread job = new Thread() {
            public void run() {
                try {
                    printer.connect(device);
                    printer.setNormalFont();
                    printer.printText("AB");
                    printer.printAll();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        };
        job.start();
        // The printer answers 06 06 to a connect or a job, and repeats a font code with 06 06.
        while (job.isAlive()) {
            byte[] out = printed.toByteArray();
            if (printer.getLastResponse() != null) {
                int last = out.length == 0 ? 0 : out[out.length - 1];
                printerReplies.write(last == 0x09 || last == 0x10 ? bytes(last, 6, 6) : bytes(6, 6, 6));
            }
            job.join(20);
        }
        printer.release();
        assertEquals(null, failure[0]);
        assertArrayEquals(bytes(0x09, 'A', 'B', 0x0D, 0x0A), printed.toByteArray());
    }

    @Test
    public void softlandOldTakesAnAcknowledgementThatComesInPieces() throws Exception {
        final ModelPrinterService printer = ModelPrinterService.getSecondaryInstance(PrinterType.Softland_Thermal_Old);
        final Exception[] failure = new Exception[1];
        Thread job = new Thread() {
            public void run() {
                try {
                    printer.connect(device);
                    printer.printText("AB");
                    printer.printAll();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        };
        job.start();
        while (printer.getLastResponse() == null)
            Thread.sleep(5);
        // The connect's 06 06 06 comes as one byte, read on its own, and then three; the job's at once.
        printerReplies.write(bytes(6));
        printerReplies.flush();
        Thread.sleep(300);
        printerReplies.write(bytes(6, 6, 6));
        while (job.isAlive()) {
            if (printed.size() > 0)
                printerReplies.write(bytes(6, 6, 6));
            job.join(100);
        }
        printer.release();
        assertEquals(null, failure[0]);
    }

    @Test
    public void analogicPrefixesCommandsWithEscKAndSplitsLinesAt32() throws Exception {
        BluetoothPrinter2 printer = BluetoothPrinter2.getTransientInstance();
        printer.connect(device);
        printer.printCommand(PrintCommand.CPL32);
        printer.printText(PrintCommand.DOUBLE_HEIGHT_ON, "0123456789012345678901234567890123");
        printer.printAll(0);
        printer.release();
        assertEquals("\u001BK\u0007\u001C01234567890123456789012345678901\u001C23", printed.toString());
    }

    @Test
    public void ngxNewSendsSettingsLinesAndRasterTextAndDropsOnSwitchOff() throws Exception {
        final com.dravevo.isolutions.cablenotes.printer3.PrinterService printer =
                PrinterServiceLocator.getBluetoothPrinter(app);
        final Exception[] failure = new Exception[1];
        Thread job = new Thread() {
            public void run() {
                try {
                    printer.connect(device);
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        };
        job.start();
        // connect() waits for the state that the printer's handler reports on the main looper.
        while (job.isAlive()) {
            job.join(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, failure[0]);

        printer.disableAutoSwitchOff();
        printer.printSpace();
        printer.printText("AB");
        printer.printAndSleep(0);
        byte[] out = printed.toByteArray();
        assertArrayEquals(bytes(0x1B, 0x40, 0, 0, 0, 0, 0, ' ', 0x0A, 0x1D, 0x76, 0x30, 0, 48, 0),
                Arrays.copyOf(out, 15));
        int rows = (out[15] & 0xFF) | (out[16] & 0xFF) << 8;
        assertEquals(17 + 48 * rows, out.length);

        // 1B 00 55 00: the printer was switched off, so the link drops back to state 1.
        printerReplies.write(bytes(0x1B, 0x00, 0x55, 0x00));
        for (int i = 0; i < 100 && BluetoothPrinter.INSTANCE.getState() == 3; i++)
            Thread.sleep(20);
        assertEquals(1, BluetoothPrinter.INSTANCE.getState());
    }
}
