/*
 * Returns the printer to its defaults: reset, left alignment, bold off and normal font size, in
 * that order, without reading the parser. PrinterXmlParser emits it at document start and end, and
 * TagFactory never creates it.
 */
package cn.fenvonix.easy_work.printer.items;

import cn.fenvonix.flutter.plugin.printer.ECommand;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 初始化打印机 标签
 */
public class ResetTag implements ITag {

    @Override
    public void start(XmlPullParser parser, ITag tag) {
    }

    @Override
    public void end(XmlPullParser parser, String lastText) {
    }

    @Override
    public List<byte[]> createCommand(XmlPullParser parser) {
        List<byte[]> list = new ArrayList<byte[]>();
        list.add(ECommand.RESET);
        list.add(ECommand.LEFT);
        list.add(ECommand.BOLD_CANCEL);
        list.add(ECommand.FONT_SIZE_NORMAL);
        return list;
    }
}
