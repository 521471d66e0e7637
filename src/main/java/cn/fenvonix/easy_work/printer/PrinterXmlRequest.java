/*
 * An AsyncRequest for printer XML. start places it on the single PrinterAsyncCall instance, and
 * run parses the text with a new PrinterXmlParser, giving null for empty or unparseable XML.
 */
package cn.fenvonix.easy_work.printer;

import com.cyredex.retail.bridge.async.AsyncRequest;

public class PrinterXmlRequest extends AsyncRequest<PrinterXmlBean> {

    private String xmlTxt;

    /**
     * An identifier assigned by the caller and kept with the request; nothing in this class reads
     * it.
     */
    private String callId;

    public PrinterXmlRequest(String xmlTxt) {
        this.xmlTxt = xmlTxt;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    @Override
    public boolean start() {
        return PrinterAsyncCall.getInstance().enqueue(this, null, true);
    }

    @Override
    public Class<PrinterXmlBean> getClazz() {
        return PrinterXmlBean.class;
    }

    @Override
    public PrinterXmlBean run() {
        return new PrinterXmlParser().parser(xmlTxt, PrinterXmlBean.class);
    }
}
