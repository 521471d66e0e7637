/*
 * Carries the printer command byte arrays built by PrinterXmlParser, kept in the order in which
 * they are to be sent.
 */
package cn.fenvonix.easy_work.printer;

import java.io.Serializable;
import java.util.List;

/**
 * 打印指令实体类
 */
public class PrinterXmlBean implements Serializable {

    private static final String TAG = "PrinterXmlBean";

    private List<byte[]> cmd;

    public List<byte[]> getCmd() {
        return cmd;
    }

    public void setCmd(List<byte[]> cmd) {
        this.cmd = cmd;
    }
}
