/*
 * Turns a printer XML template into an ordered list of raw command byte arrays, wrapped in a
 * PrinterXmlBean. parser rejects empty input and turns parse errors into a null result. parse
 * walks the pull events once: a reset at document start, commands for each recognised element,
 * commands for text-carrying elements when their text arrives, and at document end several feeds,
 * a cut and a reset. Tag objects come from TagFactory. The most recent line element is remembered
 * so that later elements are registered under it, and the ticket style read through
 * TicketTag.getStyle decides how many feeds end the output.
 */
package cn.fenvonix.easy_work.printer;

import android.text.TextUtils;
import android.util.Log;

import cn.fenvonix.easy_work.printer.items.BarCodeTag;
import cn.fenvonix.easy_work.printer.items.CutterTag;
import cn.fenvonix.easy_work.printer.items.ITag;
import cn.fenvonix.easy_work.printer.items.LineTag;
import cn.fenvonix.easy_work.printer.items.QRCodeTag;
import cn.fenvonix.easy_work.printer.items.ResetTag;
import cn.fenvonix.easy_work.printer.items.TagFactory;
import cn.fenvonix.easy_work.printer.items.TextTag;
import cn.fenvonix.easy_work.printer.items.TicketTag;
import cn.fenvonix.easy_work.printer.items.child.LineChildValue;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PrinterXmlParser {

    private static final String TAG = "PrinterXmlParser";

    private String lastText;

    /**
     * 解析 Xml 文本
     */
    public PrinterXmlBean parser(String xmlTxt, Class<PrinterXmlBean> clazz) {
        // Stays null for empty input or for any XML or I/O error, so callers must handle a null
        // bean.
        PrinterXmlBean result = null;
        if (null != xmlTxt && !TextUtils.isEmpty(xmlTxt)) {
            try {
                result = parse(xmlTxt, clazz);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.v(this.getClass().getName(), e.getMessage() + "");
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                Log.v(this.getClass().getName(), e.getMessage() + "");
            } catch (IOException e) {
                e.printStackTrace();
                Log.v(this.getClass().getName(), e.getMessage() + "");
            }
        }
        return result;
    }

    /**
     * 解析配置内容
     *
     * @throws XmlPullParserException
     * @throws IOException
     */
    private PrinterXmlBean parse(String xmlStr, Class<PrinterXmlBean> clazz) throws XmlPullParserException, IOException {
        KXmlParser parser = new KXmlParser();
        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }
        StringReader sr = new StringReader(xmlStr.trim());
        PrinterXmlBean printerXmlBean = new PrinterXmlBean();

        List<byte[]> result = new ArrayList<>();
        // The list is attached to the bean before it is filled, so everything appended below ends
        // up in the returned bean.
        printerXmlBean.setCmd(result);
        parser.setInput(sr);
        // Holds the element most recently created, and the TEXT case applies text to it; nothing
        // clears it on END_TAG, so text after a closing tag still goes to the last opened element.
        ITag tag = null;
        // The last line element seen; it is not reset on END_TAG, so it stays current until the
        // next line element replaces it.
        LineTag lineTag = null;
        List<byte[]> lheader;
        // Cleared only at END_DOCUMENT, which ends the loop.
        boolean parsing = true;
        // The parser stands on START_DOCUMENT before the first next().
        int eventType = parser.getEventType();
        while (parsing) {
            // END_TAG and other event types match no case and have no effect here; the loop just
            // advances.
            switch (eventType) {
                // 文档开始事件,可以进行数据初始化处理
                case XmlPullParser.START_DOCUMENT:
                    Log.e("PrinterXmlParser1", "start tag:" + parser.getName());
                    // Resets the printer state before any element output, so each job starts with
                    // left-aligned, normal-size, non-bold text.
                    tag = new ResetTag();
                    List<byte[]> sData = tag.createCommand(parser);
                    if (sData != null) {
                        result.addAll(sData);
                    }
                    break;
                case XmlPullParser.START_TAG:
                    Log.e("PrinterXmlParser1", "tag:" + parser.getName());
                    // Returns null for an element name the factory does not know.
                    tag = TagFactory.createTag(parser);

                    // 记录当前所在的行标签
                    if (tag instanceof LineTag) {
                        lineTag = (LineTag) tag;
                    }
                    // Once a line has been seen, each later element, including the line itself, is
                    // added to that line's value, which is created on first use.
                    if (lineTag != null) {
                        LineChildValue lineChildValue = lineTag.getValue();
                        if (lineChildValue == null) {
                            lineChildValue = new LineChildValue();
                            lineTag.setValue(lineChildValue);
                        }
                        if (tag != null) {
                            lineChildValue.addTag(tag);
                        }
                    }

                    // Reads the element's attributes while the parser still stands on the start
                    // tag, and receives the enclosing line, if there is one.
                    tag.start(parser, lineTag);

                    // Text, QR code and barcode elements emit nothing at the start tag; their
                    // commands wait for the element's text in the TEXT case.
                    if (!isPrintText(tag)) {
                        List<byte[]> data = tag.createCommand(parser);
                        if (data != null) {
                            result.addAll(data);
                        }
                    }
                    break;
                case XmlPullParser.TEXT:
                    String text = parser.getText();
                    if (TextUtils.isEmpty(text)) {
                        break;
                    }
                    // Line breaks and surrounding spaces are stripped only to decide whether the
                    // text counts; the tags read the raw text from the parser themselves. For
                    // example, indentation between elements becomes empty here and emits nothing.
                    text = text.replaceAll("\r", "").replaceAll("\n", "").trim();
                    if (TextUtils.isEmpty(text)) {
                        break;
                    }
                    // end must run first so that the tag has stored its text before createCommand
                    // builds commands from it.
                    if (tag != null) {
                        tag.end(parser, "");
                    }
                    if (tag != null) {
                        List<byte[]> data = tag.createCommand(parser);
                        if (data != null) {
                            result.addAll(data);
                        }
                    }
                    break;
                // 文档结束：走纸、切纸并复位打印机
                case XmlPullParser.END_DOCUMENT:
                    // Three feeds are always added, each using a fresh LineTag's default spacing
                    // of 70, which lies inside 24..255 and so is used as it is.
                    lheader = new LineTag().createCommand(parser);
                    if (lheader != null) {
                        result.addAll(lheader);
                    }
                    lheader = new LineTag().createCommand(parser);
                    if (lheader != null) {
                        result.addAll(lheader);
                    }

                    lheader = new LineTag().createCommand(parser);
                    if (lheader != null) {
                        result.addAll(lheader);
                    }
                    // Three more feeds are added only when a style is set and it is not 58. A
                    // null, empty or "58" style ends with three feeds; any other style ends with
                    // six.
                    if (!TextUtils.isEmpty(TicketTag.getStyle()) && TicketTag.getStyle().compareToIgnoreCase("58") != 0) {
                        lheader = new LineTag().createCommand(parser);
                        if (lheader != null) {
                            result.addAll(lheader);
                        }
                        lheader = new LineTag().createCommand(parser);
                        if (lheader != null) {
                            result.addAll(lheader);
                        }
                        lheader = new LineTag().createCommand(parser);
                        if (lheader != null) {
                            result.addAll(lheader);
                        }
                    }

                    // The cut comes after the feeds, and the final reset leaves the printer in its
                    // default state for the next job.
                    lheader = new CutterTag().createCommand(parser);
                    if (lheader != null) {
                        result.addAll(lheader);
                    }

                    tag = new ResetTag();
                    lheader = tag.createCommand(parser);
                    if (lheader != null) {
                        result.addAll(lheader);
                    }

                    // Stops the loop without calling next, since END_DOCUMENT is the last event.
                    parsing = false;
                    break;
            }// end switch
            if (parsing) {
                // 提取下一个解析事件
                eventType = parser.next();
            }
        }// end while

        return printerXmlBean;

    }

    /**
     * Marks the element types whose commands depend on their text, so their output is built when
     * the text arrives rather than at the start tag.
     */
    private boolean isPrintText(ITag tag) {
        if (tag instanceof TextTag || tag instanceof QRCodeTag || tag instanceof BarCodeTag) {
            return true;
        } else {
            return false;
        }
    }
}
