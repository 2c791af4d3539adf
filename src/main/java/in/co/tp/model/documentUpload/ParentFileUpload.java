package in.co.tp.model.documentUpload;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A document category and the files picked for it (file name to path, in pick order).
 * Picked files are not uploaded yet; the list is cleared once they are.
 */
public class ParentFileUpload {

    private String documentTitle;
    private final Map<String, String> fileInfoMap = new LinkedHashMap<>();
    private boolean uploaded;

    public String getDocumentTitle() {
        return documentTitle;
    }

    public void setDocumentTitle(String documentTitle) {
        this.documentTitle = documentTitle;
    }

    public Map<String, String> getFileInfoMap() {
        return fileInfoMap;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    @Override
    public String toString() {
        return documentTitle + " " + fileInfoMap;
    }
}
