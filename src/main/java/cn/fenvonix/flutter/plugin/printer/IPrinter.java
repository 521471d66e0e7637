/*
 * Defines the printer operations, from job control through text, table, column, barcode and QR
 * output to connection and line-fit queries; PrinterPlugin implements each one by forwarding it to
 * a bridge object.
 */
package cn.fenvonix.flutter.plugin.printer;

public interface IPrinter {
    int begin(int style);

    int end();

    int start();

    int cutter(int i);

    int blank();

    int fontSize(int size);

    int enter();

    int align(int align);

    int text(String text);

    int table2(String txt1, String txt2, boolean b);

    int table3(String txt1, String txt2, String txt3, boolean b);

    int col2(String txt1, String txt2, boolean b);

    int col(String txt1, String txt2);

    int dashLine();

    int barCode(String barcode);

    int qrCode(String code);

    String btName();

    boolean isConnect();

    boolean isSingleLine(String txt);
}
