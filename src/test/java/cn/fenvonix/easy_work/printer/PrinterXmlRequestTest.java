/*
 * Feeds ticket XML to PrinterXmlRequest and checks the printer command bytes it produces. Each
 * command is appended to one ISO-8859-1 string, which maps every byte to one char, so command
 * bytes and text can be searched together. assertInOrder then finds the expected pieces left to
 * right after removing the normal-size resets. The tests cover font size, bold, alignment,
 * fixed-percent and table cells on a style 58 ticket of 32 columns, wrapping, the dash line, the
 * barcode and QR images, and the closing feed and cut.
 */
package cn.fenvonix.easy_work.printer;

import static org.junit.Assert.assertTrue;

import cn.fenvonix.flutter.plugin.printer.ECommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PrinterXmlRequestTest {
    /**
     * The reset sequence the output must begin and end with.
     */
    private static final String RESET = s(ECommand.RESET, ECommand.LEFT, ECommand.BOLD_CANCEL, ECommand.FONT_SIZE_NORMAL);
    /**
     * The prefix the test expects before each image's data, once for the barcode and once for the
     * QR code.
     */
    private static final String RASTER = s(new byte[]{0x1D, 0x76, 0x30, 0x00});

    @Test
    public void ticketBecomesCommandsInOrder() {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ticket style=\"58\">"
                + "<line><text fontSize=\"2\" bold=\"true\" align=\"center\">SHOP</text></line>"
                + "<line><text align=\"right\">No.7</text></line>"
                + "<line><text style=\"fix\" percent=\"0.5\">Cola</text><text style=\"fix\" align=\"right\">9.90</text></line>"
                + "<line><text style=\"fix\" percent=\"0.75\">Qty</text><text style=\"fix\" align=\"right\">123456789</text></line>"
                + "<line><text style=\"table\">Name</text><text style=\"table\">x2</text></line>"
                + "<dashline/><barcode>6901234</barcode><qrcode>https://a.b/c</qrcode></ticket>";
        String out = "";
        // run builds the commands, and getCmd returns them in print order.
        for (byte[] command : new PrinterXmlRequest(xml).run().getCmd()) {
            out += s(command);
        }

        assertTrue(out.startsWith(RESET));
        // Worked widths on 32 columns: Cola gets 0.5 of the line, 16 columns, so 12 spaces follow
        // it; the right cell gets the other 16, so 12 more spaces go before 9.90, making 24 in
        // all. Qty gets 0.75, 24 columns, so Qty is followed by 21 spaces. That leaves 8 columns
        // for 123456789, so 12345678 fits and the 9 goes to the next line after 24 spaces.
        assertInOrder(out, s(ECommand.FONT_SIZE_2, ECommand.BOLD, ECommand.CENTER) + "SHOP" + s(ECommand.BOLD_CANCEL),
                s(ECommand.RIGHT) + "No.7",
                // a right cell with no percent of its own takes what the others leave: 32 columns in all
                "Cola" + " ".repeat(24) + "9.90",
                // and wraps under itself when it does not fit
                "Qty" + " ".repeat(21) + "12345678" + " ".repeat(24) + "9",
                "Namex2", "- - - - - - - - - - - - - - - - ",
                s(ECommand.RESET, ECommand.PRINT, ECommand.CENTER) + RASTER,
                s(ECommand.RESET, ECommand.PRINT, ECommand.CENTER) + RASTER);
        // The ticket must close by printing, feeding with space 70, cutting the paper, and
        // resetting.
        assertTrue(out.endsWith(s(ECommand.PRINT, ECommand.space((byte) 70), ECommand.CUT_PAPER) + RESET));
    }

    @Test
    public void cellsKeepToTheirColumns() {
        String xml = "<ticket style=\"58\">"
                + "<line><text style=\"fix\" percent=\"0.5\">Cola</text><text style=\"fix\" percent=\"0.5\" align=\"right\">9.90</text></line>"
                + "<line><text style=\"fix\" percent=\"0.5\">Item</text><text style=\"table\">Sparkling mineral water</text></line>"
                + "<line><text style=\"table\">Chocolate biscuits, family packs</text><text style=\"table\">x2</text></line></ticket>";
        String out = "";
        for (byte[] command : new PrinterXmlRequest(xml).run().getCmd()) {
            out += s(command);
        }

        // Item takes 0.5, 16 columns, so 12 spaces follow it, and the table cell gets the other
        // 16. Exactly 16 characters, Sparkling minera, fit; the rest wraps after 16 spaces.
        // Chocolate biscuits, family packs is exactly 32 characters, filling a line, so x2 follows
        // it directly.
        assertInOrder(out, "Cola" + " ".repeat(24) + "9.90",
                // a table cell wraps under its own column, after the columns the cells before it hold
                "Item" + " ".repeat(12) + "Sparkling minera" + " ".repeat(16) + "l water",
                // and a cell after a full line is printed, not retried forever
                "Chocolate biscuits, family packs" + "x2");
    }

    /** Finds the parts in turn, the cells' size resets left aside. */
    private static void assertInOrder(String out, String... parts) {
        // Dropping the size resets lets pieces that span two cells match as one run, as Namex2
        // does.
        String text = out.replace(s(ECommand.FONT_SIZE_NORMAL), "");
        int from = 0;
        for (String part : parts) {
            int at = text.indexOf(part, from);
            assertTrue("missing in order: " + part, at >= 0);
            // The next search starts after this match, so the parts must appear in the given order
            // without overlapping.
            from = at + part.length();
        }
    }

    private static String s(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        // ISO-8859-1 maps bytes 0 to 255 one-to-one onto chars, so no byte is lost or merged as it
        // could be with UTF-8 decoding.
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
