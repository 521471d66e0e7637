/*
 * Emits a single cut-paper command and ignores both the parser and start and end. TagFactory never
 * creates it; PrinterXmlParser uses it only at document end, after the closing feeds.
 */
package cn.fenvonix.easy_work.printer.items;

import cn.fenvonix.flutter.plugin.printer.ECommand;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 打印机切纸标签
 */
public class CutterTag implements ITag {

    @Override
    public void start(XmlPullParser parser, ITag tag) {
    }

    @Override
    public void end(XmlPullParser parser, String lastText) {
    }

    @Override
    public List<byte[]> createCommand(XmlPullParser parser) {
        List<byte[]> list = new ArrayList<byte[]>();
        list.add(ECommand.CUT_PAPER);
        return list;
    }
}
