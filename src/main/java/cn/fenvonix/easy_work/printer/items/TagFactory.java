/*
 * Maps an element name, ignoring case, to a new tag object for PrinterXmlParser. A new instance
 * per element keeps each element's text and attributes separate.
 */
package cn.fenvonix.easy_work.printer.items;

import org.xmlpull.v1.XmlPullParser;

public class TagFactory {
    public static ITag createTag(XmlPullParser parser) {
        ITag tag = null;

        // A null name, or a name not listed here such as cutter or reset, returns null.
        if (parser.getName() != null) {
            if (BarCodeTag.TAG.compareToIgnoreCase(parser.getName()) == 0) {
                tag = new BarCodeTag();
            } else if (DashLineTag.TAG.compareToIgnoreCase(parser.getName()) == 0) {
                tag = new DashLineTag();
            } else if (LineTag.TAG.compareToIgnoreCase(parser.getName()) == 0) {
                tag = new LineTag();
            } else if (QRCodeTag.TAG.compareToIgnoreCase(parser.getName()) == 0) {
                tag = new QRCodeTag();
            } else if ("text".compareToIgnoreCase(parser.getName()) == 0) {
                tag = new TextTag();
            } else if ("ticket".compareToIgnoreCase(parser.getName()) == 0) {
                tag = new TicketTag();
            }
        }

        return tag;
    }
}
