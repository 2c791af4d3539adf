package in.co.tp.model;

/**
 * A document already uploaded for the batch (read with Gson, so the field names are the JSON names).
 */
public class UploadedDocumentListClass {

    private String documentName;
    private String documentType;

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    @Override
    public String toString() {
        return documentType + ": " + documentName;
    }
}
