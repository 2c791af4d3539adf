/*
 * Plain holder for a gallery entry: a file name set through the constructor or setter, plus uuid,
 * accessCode, recardingStatus, location, accessName and jrfid, each with a getter and setter and
 * no checks.
 */
package in.co.tp.jobwallet;

public class GalleryData {

    String file_Name;

    public GalleryData(String file_Name ) {
        this.file_Name = file_Name;

    }

    /**
     * Leaves every field null until the setters are called.
     */
    public GalleryData() {
    }

    public String getFile_Name() {
        return file_Name;
    }

    public void setFile_Name(String file_Name) {
        this.file_Name = file_Name;
    }

    /**
     * These six fields are set only through their setters; neither constructor touches them.
     */
    private String uuid, accessCode, recardingStatus, location,accessName,jrfid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setRecardingStatus(String recardingStatus) {
        this.recardingStatus = recardingStatus;
    }

    public String getRecardingStatus() {
        return recardingStatus;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setAccessName(String accessName) {
        this.accessName = accessName;
    }

    public String getAccessName() {
        return accessName;
    }

    public void setJrfid(String jrfid) {
        this.jrfid = jrfid;
    }

    public String getJrfid() {
        return jrfid;
    }
}
