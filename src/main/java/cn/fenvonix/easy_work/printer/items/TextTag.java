/*
 * Turns one text element of a ticket template into a list of printer command byte arrays, with the
 * text encoded as GBK. start records the attributes and the enclosing LineTag, end captures the
 * text, and createCommand then builds the output in this order: font size, optional bold, styled
 * content, bold off, normal size. The "fix" and "table" styles lay text out in columns: the line
 * is 32 columns wide when TicketTag.getStyle() is null or "58" and 48 otherwise. The layout also
 * reads the text, percent and iFontSize of sibling TextTag cells in the same line. iFontSize is
 * shared state set by fontSize(), so it must run before any width is measured.
 */
package cn.fenvonix.easy_work.printer.items;

import android.text.TextUtils;
import android.util.Log;

import cn.fenvonix.easy_work.printer.items.child.LineChildValue;
import cn.fenvonix.flutter.plugin.printer.ECommand;

import com.cyredex.retail.printer.tools.Template;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TextTag implements ITag
{
    public static final String TAG                   = "text";
    /**
     * Set in start by casting the task argument, so a text element whose parent is not a LineTag
     * fails there with ClassCastException; used to reach sibling cells.
     */
    LineTag                    parentTag;
    //字号大小 2：2倍；3：3倍；4：4倍；其余为正常大小
    String                     fontSize              = "1";
    //对齐方式 居中：center,靠左：left,靠右：right
    String                     align                 = "left";

    //文本样式
    //table:表格  fix:固定行  其余:普通文本
    String                     style                 = "normal";
    /**
     * Fraction of the line width this cell occupies, parsed with Double.parseDouble, e.g. "0.5" on
     * a 32-column line gives 16 columns; a non-numeric value throws NumberFormatException during
     * layout.
     */
    String                     percent               = "";
    /**
     * Bold is applied only when this equals "true", ignoring case.
     */
    String                     bold                  = "";

    // 正文
    String                     text                  = "";

    /**
     * Width multiplier matching the active font size; every column measurement multiplies
     * Template.getTotalLength by it, and fontSize() updates it.
     */
    int                        iFontSize             = 1;

    /**
     * 当遇到标签：<text>,[属性...]
     */
    @Override
    public void start(XmlPullParser parser, ITag task)
    {
        // Attribute names are matched ignoring case; unknown attributes are ignored and a repeated
        // one keeps its last value.
        parentTag = (LineTag) task;
        for (int i = 0; i < parser.getAttributeCount(); i++)
        {
            if (parser.getAttributeName(i).compareToIgnoreCase("fontSize") == 0)
            {
                fontSize = parser.getAttributeValue(i);
            }
            else if (parser.getAttributeName(i).compareToIgnoreCase("align") == 0)
            {
                align = parser.getAttributeValue(i);
            }
            else if (parser.getAttributeName(i).compareToIgnoreCase("style") == 0)
            {
                style = parser.getAttributeValue(i);
            }
            else if (parser.getAttributeName(i).compareToIgnoreCase("bold") == 0)
            {
                bold = parser.getAttributeValue(i);
            }
            else if (parser.getAttributeName(i).compareToIgnoreCase("percent") == 0)
            {
                percent = parser.getAttributeValue(i);
            }
        }
    }

    /**
     * 当遇到：</text>
     */
    @Override
    public void end(XmlPullParser parser, String task)
    {
        // Takes whatever text the parser reports at this event; if that is null or empty,
        // createCommand emits nothing.
        text = parser.getText();
    }

    /**
     * Text标签命令生成
     */
    @Override
    public List<byte[]> createCommand(XmlPullParser parser)
    {

        // Stays null, not an empty list, when there is no text, so callers must handle a null
        // result.
        List<byte[]> commandList = null;
        if (!TextUtils.isEmpty(text))
        {
            commandList = new ArrayList<byte[]>();
            // 字体属性
            boolean isBold = false;
            // 字号大小设置
            fontSize(commandList);
            // fontSize has already run at this point, so iFontSize matches the requested size
            // before style() measures anything.
            if (!TextUtils.isEmpty(bold) && bold.compareToIgnoreCase("true") == 0)
            {
                commandList.add(ECommand.BOLD);
                isBold = true;
            }
            style(commandList);
            if (isBold)
            {
                commandList.add(ECommand.BOLD_CANCEL);
            }

            // Restores normal size so the next tag does not inherit this cell's enlargement.
            commandList.add(ECommand.FONT_SIZE_NORMAL);
        }
        return commandList;
    }

    /**
     * 对标签作行样式处理
     */
    private void style(List<byte[]> lists)
    {
        if (!TextUtils.isEmpty(style))
        {
            if (style.compareToIgnoreCase("fix") == 0)
            {
                if (!TextUtils.isEmpty(percent))
                {
                    // Passed to None58Fix, which turns it into a column count for this cell.
                    double percentValue = Double.parseDouble(percent);
                    // The boolean selects the line width: false means 32 columns, true means 48.
                    if (TicketTag.getStyle() == null
                            || TicketTag.getStyle().compareToIgnoreCase("58") == 0)
                    {
                        None58Fix(false, lists, percentValue);
                    }
                    else
                    {
                        None58Fix(true, lists, percentValue);
                    }
                }
                else
                {
                    if (TicketTag.getStyle() == null
                            || TicketTag.getStyle().compareToIgnoreCase("58") == 0)
                    {
                        None58Fix(false, lists, 0);
                    }
                    else
                    {
                        None58Fix(true, lists, 0);
                    }
                }
            }
            else if (style.compareToIgnoreCase("table") == 0)
            {
                // 打印小票行总长度
                int number = 32;
                if (TicketTag.getStyle() != null
                        && TicketTag.getStyle().compareToIgnoreCase("58") != 0)
                {
                    number = 48;
                }
                // Columns already taken by earlier cells in the line; totalLen is what remains for
                // this text.
                int txtTotalLen = getTxtTotalLen(number);
                int totalLen = number - txtTotalLen;
                int usedLength = Template.getTotalLength(text) * iFontSize;
                // Prints unbroken when it fits or when earlier cells already fill the line, since
                // there is no room to wrap into.
                if (usedLength <= totalLen || totalLen <= 0)
                {
                    printText(text, lists);
                }
                else
                {
                    // Wraps one character at a time. Each time the remaining columns fill, padding
                    // is added so the next printed line starts indented by txtTotalLen, keeping
                    // the text under its own column.
                    usedLength = 0;
                    for (int i = 0; i < text.length(); i++)
                    {
                        usedLength += Template.getTotalLength(text.substring(i, i + 1))
                                * iFontSize;
                        if (usedLength > totalLen)
                        {
                            // Padding is printed at normal size so each space counts as exactly
                            // one column.
                            lists.add(ECommand.FONT_SIZE_NORMAL);
                            // Example: 21 of 22 columns used and a 2-column character arrives,
                            // giving usedLength 23 and overflow 1; one space fills the line, then
                            // txtTotalLen spaces indent the next line.
                            int overflow = usedLength - totalLen;
                            for (int j = 0; j < txtTotalLen + overflow; j++)
                            {
                                printText(" ",lists);
                            }
                            fontSize(lists);
                            // Steps back so the character that did not fit is measured again on
                            // the new line.
                            i--;
                            usedLength = 0;
                        }
                        else
                        {
                            printText(text.substring(i, i + 1),lists);
                        }
                        // An exactly full line is padded only if more characters follow, so no
                        // empty indented line is left after the last character.
                        if (usedLength == totalLen && i != text.length() - 1)
                        {
                            lists.add(ECommand.FONT_SIZE_NORMAL);
                            //自动补齐左
                            for (int k = 0; k < txtTotalLen; k++)
                            {
                                printText(" ",lists);
                            }
                            fontSize(lists);
                            usedLength = 0;
                        }
                    }
                }
            }
            else
            {
                normal(lists);
            }
        }
        else
        {
            normal(lists);
        }
    }

    /**
     * @param is58Power
     *            58打印机还是80打印机
     * @param cellPercent
     *            百分比
     */
    private void None58Fix(boolean is58Power, List<byte[]> lists, double cellPercent)
    {
        // 打印小票行总长度
        int number = 32;
        if (is58Power)
        {
            number = 48;
        }
        // Cell width in columns, truncated, e.g. 0.3 × 48 = 14.4 becomes 14; no percent gives 0,
        // meaning no fixed cell width.
        int width = (int) (cellPercent * number);

        if (!TextUtils.isEmpty(align))
        {
            if (align.compareToIgnoreCase("center") == 0)
            {
                // Sum of the other cells' percents; zero means no sibling has a fixed width.
                double rowPercent = getPercentTotalValue();

                if (rowPercent > 0)
                {
                    if (width > 0)
                    {
                        printText(text,lists);
                        // Trailing spaces are width minus the text width modulo width, e.g. width
                        // 16 and text 6 give 10 spaces, text 20 gives 12.
                        int fontlen = Template.getTotalLength(text) * iFontSize;
                        // 把该列宽度均分
                        int split = width - fontlen % width;
                        lists.add(ECommand.FONT_SIZE_NORMAL);
                        for (int k = 0; k < split; k++)
                        {
                            printText(" ",lists);
                        }
                        fontSize(lists);
                    }
                    else
                    {
                        // Without a cell width the printer's own centering command is used instead
                        // of padding.
                        lists.add(ECommand.CENTER);
                        printText(text,lists);
                    }
                }
                else
                {
                    printText(text,lists);
                }
            }
            else if (align.compareToIgnoreCase("right") == 0)
            {
                double rowPercent = getPercentTotalValue();
                if (rowPercent > 0)
                {
                    int textWidth = Template.getTotalLength(text) * iFontSize;
                    if (width > 0)
                    {
                        // Leading spaces push the text against the cell's right edge, e.g. width
                        // 16 and text 10 give 6 spaces.
                        int surplus = width - textWidth;
                        if (surplus > 0)
                        {
                            lists.add(ECommand.FONT_SIZE_NORMAL);
                            for (int k = 0; k < surplus; k++)
                            {
                                printText(" ",lists);
                            }
                            fontSize(lists);
                        }
                        // Text wider than the cell is printed one character at a time. On
                        // overflow, number - width spaces are printed so the continuation starts
                        // at the cell's column, and the character is retried.
                        if (textWidth > width)
                        {
                            textWidth = 0;
                            for (int k = 0; k < text.length(); k++)
                            {
                                textWidth += Template.getTotalLength(text.substring(k, k + 1))
                                        * iFontSize;
                                if (textWidth > width)
                                {
                                    k--;
                                    for (int i = 0; i < number - width; i++)
                                    {
                                        printText(" ",lists);
                                    }
                                    textWidth = 0;
                                }
                                else
                                {
                                    printText(text.substring(k, k + 1),lists);
                                }
                            }
                        }
                        else
                        {
                            printText(text,lists);
                        }
                    }
                    else
                    {
                        // With no percent of its own, the cell takes the columns left by the
                        // siblings, e.g. 0.75 of 32 leaves 8.
                        float fixRowPercent = (float) rowPercent * number;
                        int surplus = number - (int) fixRowPercent;
                        // Those columns are this cell's width.
                        width = surplus;
                        // Fits: pad so the text ends at the right edge of that remainder.
                        if (surplus >= textWidth)
                        {
                            lists.add(ECommand.FONT_SIZE_NORMAL);
                            for (int k = 0; k < surplus - textWidth; k++)
                            {
                                printText(" ",lists);
                            }
                            fontSize(lists);
                            printText(text,lists);
                        }
                        else
                        {
                            surplus -= textWidth;
                            if (surplus > 0)
                            {
                                lists.add(ECommand.FONT_SIZE_NORMAL);
                                for (int k = 0; k < surplus; k++)
                                {
                                    printText(" ",lists);
                                }
                                fontSize(lists);
                            }
                            // Too wide: the text wraps under the cell, as in the fixed-width case
                            // above.
                            if (textWidth > width)
                            {
                                textWidth = 0;
                                for (int k = 0; k < text.length(); k++)
                                {
                                    textWidth += Template.getTotalLength(text.substring(k, k + 1))
                                            * iFontSize;
                                    if (textWidth > width)
                                    {
                                        k--;
                                        for (int i = 0; i < number - width; i++)
                                        {
                                            printText(" ",lists);
                                        }
                                        textWidth = 0;
                                    }
                                    else
                                    {
                                        printText(text.substring(k, k + 1),lists);
                                    }
                                }
                            }
                            else
                            {
                                printText(text,lists);
                            }
                        }
                    }
                }
                else
                {
                    // With no sibling percents, the right-hand zone starts halfway across the
                    // line, or after this cell's own width when it has one.
                    int rightWidth = (int) (0.5 * number);
                    if (width > 0)
                    {
                        rightWidth = number - width;
                    }
                    int textWidth = Template.getTotalLength(text) * iFontSize;
                    int txtTotalLen = getTxtTotalLen(number);
                    // The text fits after the earlier cells on the same line and this cell has no
                    // width, so it is padded to end exactly at column number.
                    if ((textWidth + txtTotalLen) < number && width <= 0
                            && (number - txtTotalLen) >= textWidth)
                    {
                        // Example: 32 columns, 10 used before, text 6 gives 16 spaces;
                        // printRightTxt then gets equal widths and adds no further padding.
                        int space = number - txtTotalLen - textWidth;
                        lists.add(ECommand.FONT_SIZE_NORMAL);
                        for (int k = 0; k < space; k++)
                        {
                            printText(" ",lists);
                        }
                        fontSize(lists);
                        if (width > 0)
                        {
                            printRightTxt(lists, textWidth, width, textWidth);
                        }
                        else
                        {
                            printRightTxt(lists, textWidth, textWidth, textWidth);
                        }
                    }
                    else if (txtTotalLen > rightWidth)
                    {
                        // Earlier cells already pass the start of the right zone, so the current
                        // line is output first and the text starts on a new line, indented by
                        // rightWidth.
                        lists.add(ECommand.PRINT);
                        lists.add(ECommand.FONT_SIZE_NORMAL);
                        for (int k = 0; k < rightWidth; k++)
                        {
                            printText(" ",lists);
                        }
                        fontSize(lists);
                        if (width > 0)
                        {
                            printRightTxt(lists, rightWidth, width, textWidth);
                        }
                        else
                        {
                            printRightTxt(lists, rightWidth, rightWidth, textWidth);
                        }
                    }
                    else
                    {
                        // Pads from the end of the earlier cells to the start of the right zone;
                        // printRightTxt then aligns the text within it.
                        int space = rightWidth - txtTotalLen;
                        lists.add(ECommand.FONT_SIZE_NORMAL);
                        for (int k = 0; k < space; k++)
                        {
                            printText(" ",lists);
                        }
                        fontSize(lists);
                        if (width > 0)
                        {
                            printRightTxt(lists, rightWidth, width, textWidth);
                        }
                        else
                        {
                            printRightTxt(lists, rightWidth, rightWidth, textWidth);
                        }
                    }
                }
            }
            else
            {
                // Columns taken by the "...." marker used when text is cut short.
                int appendLength = Template.getTotalLength("....") * iFontSize;
                if (width > 0)
                {
                    lists.add(ECommand.LEFT);
                    int usedLength = Template.getTotalLength(text) * iFontSize;
                    // Only text wider than the cell needs the handling below; narrower text is
                    // printed whole and then padded.
                    if (usedLength > width)
                    {
                        usedLength = 0;
                        int textWidth = Template.getTotalLength(text) * iFontSize;
                        // 说明是正常文本不会超出，如果超出了，则用....代替
                        if (textWidth <= number)
                        {
                            // Wider than the cell but within one line: printed whole and the line
                            // is output. usedLength stays 0, so the full cell width is padded
                            // after it.
                            printText(text, lists);
                            lists.add(ECommand.PRINT);
                        }
                        else if (textWidth > number)
                        {
                            // Longer than a whole line: truncated with "....", where the limit
                            // depends on the paper width.
                            if (TicketTag.getStyle() == null
                                    || TicketTag.getStyle().compareToIgnoreCase("58") == 0)
                            {
                                for (int k = 0; k < text.length(); k++)
                                {
                                    usedLength += Template.getTotalLength(text.substring(k, k + 1))
                                            * iFontSize;
                                    // On 32-column paper the text may run on past the first line,
                                    // up to number + width minus the marker, e.g. 32 + 16 - 4 = 44
                                    // columns.
                                    if (usedLength > number + width - appendLength)
                                    {
                                        printText("....",lists);
                                        // Leaves one column of padding after the marker.
                                        usedLength = width - 1;
                                        break;
                                    }
                                    printText(text.substring(k, k + 1),lists);
                                    if (k == text.length() - 1 && usedLength > number)
                                    {
                                        // The whole text printed and ran past the line, so padding
                                        // is based on how far it spilled onto the next line.
                                        usedLength = textWidth - number - 1;
                                    }
                                }
                            }
                            else
                            {
                                for (int k = 0; k < text.length(); k++)
                                {
                                    usedLength += Template.getTotalLength(text.substring(k, k + 1))
                                            * iFontSize;
                                    // On wider paper the cut happens within the first line, e.g.
                                    // 48 - 4 = 44 columns.
                                    if (usedLength > number - appendLength)
                                    {
                                        printText("....",lists);
                                        usedLength = 0;
                                        break;
                                    }
                                    printText(text.substring(k, k + 1),lists);
                                }

                            }
                        }
                    }
                    else
                    {
                        printText(text,lists);
                    }
                    // 用空格补齐该列宽度
                    int padding = width - usedLength;
                    // Pads to the cell width at normal size; when usedLength exceeds width the
                    // loop does not run.
                    lists.add(ECommand.FONT_SIZE_NORMAL);
                    for (int i = 0; i < padding; i++)
                    {
                        printText(" ",lists);
                    }
                    fontSize(lists);
                }
                else
                {
                    lists.add(ECommand.LEFT);
                    int textWidth = Template.getTotalLength(text) * iFontSize;
                    // Without a cell width, text longer than the line is cut at number minus the
                    // marker, e.g. 28 columns on 32-column paper, and "...." is appended.
                    if (textWidth > number)
                    {
                        textWidth = 0;
                        for (int k = 0; k < text.length(); k++)
                        {
                            textWidth += Template.getTotalLength(text.substring(k, k + 1))
                                    * iFontSize;
                            if (textWidth > number - appendLength)
                            {
                                printText("....",lists);
                                break;
                            }
                            printText(text.substring(k, k + 1),lists);
                        }
                    }
                    else
                    {
                        printText(text,lists);
                    }
                }
            }
        }
        else
        {
            printText(text,lists);
        }
    }

    /**
     * 右对齐打印
     */
    private void printRightTxt(List<byte[]> lists, int rightWidth, int width, int textWidth)
    {
        // width is the column span for the text and rightWidth is the indent repeated on each
        // continuation line.
        if (textWidth > width)
        {
            textWidth = 0;
            for (int k = 0; k < text.length(); k++)
            {
                String str = text.substring(k, k + 1);
                textWidth += Template.getTotalLength(str) * iFontSize;
                if (textWidth > width)
                {
                    // On overflow the line is output, the continuation is indented by rightWidth,
                    // and the character is retried.
                    lists.add(ECommand.PRINT);
                    for (int i = 0; i < rightWidth; i++)
                    {
                        printText(" ",lists);
                    }
                    k--;
                    textWidth = 0;
                }
                else
                {
                    printText(str,lists);
                }
                // An exactly full line is padded, at normal size, only if characters remain, so
                // the next line starts indented.
                if (textWidth == width && k != text.length() - 1)
                {
                    lists.add(ECommand.FONT_SIZE_NORMAL);
                    for (int i = 0; i < rightWidth; i++)
                    {
                        printText(" ",lists);
                    }
                    fontSize(lists);
                    textWidth = 0;
                }
            }
        }
        else
        {
            // Fits: pad so the text ends at the right of the span, e.g. width 16 and text 10 give
            // 6 spaces.
            int space = width - textWidth;
            lists.add(ECommand.FONT_SIZE_NORMAL);
            for (int k = 0; k < space; k++)
            {
                printText(" ",lists);
            }
            fontSize(lists);
            printText(text,lists);
        }
    }

    /**
     * 获取正文之前的百分比总字符长度
     */
    private int getTxtTotalLen(int number)
    {
        int txtTotalLen = 0;
        // Returns 0 when the line has no child value.
        LineChildValue lineChildValue = parentTag.getValue();
        if (lineChildValue != null)
        {
            List<ITag> tagList = lineChildValue.getTagList();
            for (int i = 0; i < tagList.size(); i++)
            {
                // Only cells before this one in the line count.
                if (tagList.get(i) == this)
                {
                    break;
                }
                if (tagList.get(i) instanceof TextTag)
                {
                    TextTag textTag = (TextTag) tagList.get(i);
                    // Uses the sibling's iFontSize, which is still 1 unless that sibling's
                    // fontSize() has already run.
                    int cellLength = Template.getTotalLength(textTag.text) * textTag.iFontSize;
                    txtTotalLen += cellLength;
                    // A sibling with a percent counts as its fixed width instead of its text
                    // width, e.g. 0.3 on 32 columns counts as 9.
                    if (!TextUtils.isEmpty(textTag.percent))
                    {
                        txtTotalLen += (int) (number * Double.parseDouble(textTag.percent))
                                - cellLength;
                    }
                }
            }
        }
        return txtTotalLen;
    }

    /**
     * 获取Line标签中除自身外所有子标签百分比累加值
     */
    private double getPercentTotalValue()
    {
        // Unlike getTxtTotalLen, this counts cells both before and after this one.
        double rowPercent = 0;
        LineChildValue lineChildValue = parentTag.getValue();
        if (lineChildValue != null)
        {
            List<ITag> tagList = lineChildValue.getTagList();
            for (int i = 0; i < tagList.size(); i++)
            {
                if (tagList.get(i) instanceof TextTag)
                {
                    if (this != tagList.get(i))
                    {
                        TextTag textTag = (TextTag) tagList.get(i);
                        if (!TextUtils.isEmpty(textTag.percent))
                        {
                            rowPercent += Double.parseDouble(textTag.percent);
                        }
                    }
                }
            }
        }
        return rowPercent;
    }

    /**
     * 以GBK编码加入打印内容
     */
    private void printText(String printText, List<byte[]> lists)
    {
        if (!TextUtils.isEmpty(printText))
        {
            try
            {
                // Every fragment, including each padding space, becomes its own array in the list;
                // if the GBK encoding is unavailable the fragment is dropped after the trace is
                // printed.
                lists.add(printText.toString().getBytes("gbk"));
                Log.v(TAG, "text text:" + printText);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps "2", "3" and "4" to the matching size command and multiplier; any other value, empty
     * included, gives normal size and 1.
     */
    private void fontSize(List<byte[]> lists)
    {
        if (!TextUtils.isEmpty(fontSize))
        {
            if (fontSize.compareToIgnoreCase("2") == 0)
            {
                lists.add(ECommand.FONT_SIZE_2);
                iFontSize = 2;
            }
            else if (fontSize.compareToIgnoreCase("3") == 0)
            {
                lists.add(ECommand.FONT_SIZE_3);
                iFontSize = 3;
            }
            else if (fontSize.compareToIgnoreCase("4") == 0)
            {
                lists.add(ECommand.FONT_SIZE_4);
                iFontSize = 4;
            }
            else
            {
                lists.add(ECommand.FONT_SIZE_NORMAL);
                iFontSize = 1;
            }
        }
        else
        {
            lists.add(ECommand.FONT_SIZE_NORMAL);
            iFontSize = 1;
        }
    }

    /**
     * Plain text relies on the printer's alignment commands rather than padding, and an unknown
     * align value falls back to left.
     */
    private void normal(List<byte[]> lists)
    {
        // 对齐方式,
        if (!TextUtils.isEmpty(align))
        {
            if (align.compareToIgnoreCase("center") == 0)
            {
                lists.add(ECommand.CENTER);
            }
            else if (align.compareToIgnoreCase("right") == 0)
            {
                lists.add(ECommand.RIGHT);
            }
            else
            {
                lists.add(ECommand.LEFT);
            }
        }
        else
        {
            lists.add(ECommand.LEFT);
        }
        printText(text,lists);
    }

}
