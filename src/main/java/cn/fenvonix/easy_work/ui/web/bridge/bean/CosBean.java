package cn.fenvonix.easy_work.ui.web.bridge.bean;

import java.io.Serializable;

/**
 * Parameters of uploadToCos and getCosObjectUrl: the object key, the local file to upload
 * and the temporary credential (the same shape openFile gets).
 */
public class CosBean implements Serializable {

    private String key;
    private String path;
    private DownloadFileNewBean.CredentialBean credential;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public DownloadFileNewBean.CredentialBean getCredential() {
        return credential;
    }

    public void setCredential(DownloadFileNewBean.CredentialBean credential) {
        this.credential = credential;
    }
}
