package in.co.tp.model.documentUpload;

import java.util.ArrayList;

/**
 * A document type and the names of its files already on the server.
 */
public class FileUploadedListModel {

    private String documentTitle;

    public String getDocumentTitle() {
        return documentTitle;
    }

    public void setDocumentTitle(String documentTitle) {
        this.documentTitle = documentTitle;
    }

    private final ArrayList<String> fileName = new ArrayList<>();

    public ArrayList<String> getFileName() {
        return fileName;
    }
}
