/*
 * Prints a dashed separator as GBK text, with the length chosen by the ticket style. A null style
 * or "58" gives the 16-dash line; any other style, including an empty one, gives the 24-dash line.
 */
package cn.fenvonix.easy_work.printer.items;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 虚线标签
 */
public class DashLineTag implements ITag {

    public static final String TAG = "dashline";

    @Override
    public void start(XmlPullParser parser, ITag tag) {
    }

    @Override
    public void end(XmlPullParser parser, String lastText) {
    }

    @Override
    public List<byte[]> createCommand(XmlPullParser parser) {
        List<byte[]> list = new ArrayList<>();
        String line;
        if (TicketTag.getStyle() == null || TicketTag.getStyle().compareToIgnoreCase("58") == 0) {
            line = "- - - - - - - - - - - - - - - - ";
        } else {
            line = "- - - - - - - - - - - - - - - - - - - - - - - - ";
        }
        try {
            list.add(line.getBytes(CHARSET));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return list;
    }
}
