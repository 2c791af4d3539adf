// Stand-in for the gotev upload service 3.x UploadInfo: which upload a status broadcast is about.
package net.gotev.uploadservice;

public class UploadInfo {

    private final String uploadId;

    public UploadInfo(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getUploadId() {
        return uploadId;
    }
}
