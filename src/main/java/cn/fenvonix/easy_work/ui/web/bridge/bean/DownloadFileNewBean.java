/*
 * Describes a file in cloud storage together with the temporary access needed to read it, as three
 * nested Serializable beans: the file fields, a CredentialBean with the bucket's region, name and
 * validity window, and a TmpCredentialBean with the keys. Every field is plain storage set through
 * setters. Each nested class implements Serializable too, because serializing the outer bean also
 * serializes every object it references.
 */
package cn.fenvonix.easy_work.ui.web.bridge.bean;

import java.io.Serializable;

/**
 * Parameters of openFile: the file in cloud storage (key, name, size in bytes) and the
 * temporary credential that reads it. Serializable, as it travels in an intent.
 */
public class DownloadFileNewBean implements Serializable {

    private String key;
    private String fileName;
    /**
     * Byte count kept as text, so readers parse it before doing arithmetic.
     */
    private String size;
    /**
     * The same CredentialBean type is reused by CosBean for uploads.
     */
    private CredentialBean credential;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public CredentialBean getCredential() {
        return credential;
    }

    public void setCredential(CredentialBean credential) {
        this.credential = credential;
    }

    /**
     * Where the bucket is and how long the temporary keys hold.
     */
    public static class CredentialBean implements Serializable {

        private String region;
        private String bucket;
        /**
         * Primitive longs, so a window the page does not send reads as 0 rather than null.
         */
        private long startTime;
        private long expiredTime;
        /**
         * Shares its name with the outer field but has another type: the outer credential is this
         * CredentialBean and this one holds the keys, so reaching a key reads
         * getCredential().getCredential().getTmpSecretId().
         */
        private TmpCredentialBean credential;

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getBucket() {
            return bucket;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        public void setExpiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
        }

        public TmpCredentialBean getCredential() {
            return credential;
        }

        public void setCredential(TmpCredentialBean credential) {
            this.credential = credential;
        }
    }

    /**
     * The temporary keys themselves.
     */
    public static class TmpCredentialBean implements Serializable {

        /**
         * No toString override exists, so logging this bean prints only the class name and hash,
         * not these values.
         */
        private String tmpSecretId;
        private String tmpSecretKey;
        private String sessionToken;

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public void setTmpSecretId(String tmpSecretId) {
            this.tmpSecretId = tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

        public void setTmpSecretKey(String tmpSecretKey) {
            this.tmpSecretKey = tmpSecretKey;
        }

        public String getSessionToken() {
            return sessionToken;
        }

        public void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }
    }
}
