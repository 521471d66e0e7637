/*
 * Emits a print command followed by a line-spacing command, taking the spacing from a space
 * attribute that start reads. Through ITagValue it also holds a LineChildValue, to which
 * PrinterXmlParser adds the elements that follow the line. A fresh instance keeps the default of
 * 70, which is how the parser's closing feeds get their spacing.
 */
package cn.fenvonix.easy_work.printer.items;

import android.text.TextUtils;
import android.util.Log;

import cn.fenvonix.easy_work.printer.items.child.LineChildValue;
import cn.fenvonix.flutter.plugin.printer.ECommand;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 打印机换行标签
 */
public class LineTag implements ITag, ITagValue<LineChildValue> {
    public static final String TAG = "line";
    /**
     * Kept as text and parsed only in createCommand, so a bad attribute value shows up only there.
     */
    private String space = "70";
    private LineChildValue value;

    @Override
    public void end(XmlPullParser parser, String lastText) {

    }

    @Override
    public void start(XmlPullParser parser, ITag tag) {
        Log.v("TAG line", "*****************************");
        Log.v("TAG line", "parser.getName() :" + parser.getName());
        for (int i = 0; i < parser.getAttributeCount(); i++) {

            Log.v("TAG line", "parser.getAttributeName() :" + parser.getAttributeName(i));
            Log.v("TAG line", "parser.getAttributeValue() :" + parser.getAttributeValue(i));


            // The attribute name is matched ignoring case, so SPACE and Space work too.
            if (parser.getAttributeName(i).compareToIgnoreCase("space") == 0) {
                this.space = parser.getAttributeValue(i);
            }
        }

        Log.v("TAG line", "parser.getColumnNumber() :" + parser.getColumnNumber());
        Log.v("TAG line", "parser.getPrefix() :" + parser.getPrefix());
        Log.v("TAG line", "parser.getNamespace() :" + parser.getNamespace());

    }

    @Override
    public List<byte[]> createCommand(XmlPullParser parser) {
        List<byte[]> list = new ArrayList<byte[]>();
        list.add(ECommand.PRINT);
        // Covers an empty attribute such as space="", which falls back to 70.
        if (TextUtils.isEmpty(space)) {
            // 默认间距
            space = "70";
        }
        if (!TextUtils.isEmpty(space)) {
            try {
                Integer spaceValue = Integer.parseInt(space);
                // Values outside 24..255 become 30, not 70; e.g. space="10" or "300" gives 30. 255
                // is the largest value that fits in one unsigned byte.
                if (spaceValue.intValue() < 24 || spaceValue.intValue() > 255) {
                    // 默认间距
                    spaceValue = 30;
                    list.add(ECommand.space(spaceValue.byteValue()));
                } else {
                    list.add(ECommand.space(spaceValue.byteValue()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public void setValue(LineChildValue value) {
        this.value = value;
    }

    @Override
    public LineChildValue getValue() {
        return this.value;
    }
}
