/*
 * Contract for one printer XML element: start at the opening tag, end when its text arrives, and
 * createCommand returning commands or null.
 */
package cn.fenvonix.easy_work.printer.items;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 打印标签接口
 */
public interface ITag {
    /**
     * Encoding that tags use when turning text into bytes.
     */
    public static final String CHARSET = "gbk";

    public void start(XmlPullParser parser, ITag tag);

    public void end(XmlPullParser parser, String lastText);

    public List<byte[]> createCommand(XmlPullParser parser);
}
