/*
 * Holds the paper style of the ticket element in a static field that TextTag reads through
 * getStyle() to pick the line width. Only start has an effect; the value persists until another
 * ticket element sets it.
 */
package cn.fenvonix.easy_work.printer.items;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TicketTag implements ITag
{
    /**
     * Shared by all instances; TextTag treats null or "58" as 32 columns and any other value as
     * 48.
     */
    private static String      style    = "58";            //纸张宽度

    public static final String TAG      = "ticket";

    public static String getStyle()
    {
        return style;
    }

    @Override
    public void start(XmlPullParser parser, ITag task)
    {
        for (int i = 0; i < parser.getAttributeCount(); i++)
        {
            if (parser.getAttributeName(i).compareToIgnoreCase("style") == 0)
            {
                // Only the first style attribute is taken.
                style = parser.getAttributeValue(i);
                break;
            }
        }
    }

    @Override
    public void end(XmlPullParser parser, String task)
    {

    }

    @Override
    public List<byte[]> createCommand(XmlPullParser parser)
    {
        return null;
    }

}
