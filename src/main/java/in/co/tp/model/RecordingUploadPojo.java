/*
 * Pairs an audio path with a boolean response flag; the path stays null and the flag false until
 * their setters run.
 */
package in.co.tp.model;

public class RecordingUploadPojo {
  
  private String audioPath;
  private boolean responseFlag;

  public String getAudioPath() {
    return audioPath;
  }
  public void setAudioPath(String audioPath) {
    this.audioPath = audioPath;
  }
  public boolean getResponseFlag() {
    return responseFlag;
  }
  public void setResponseFlag(boolean responseFlag) {
    this.responseFlag = responseFlag;
  }
  

}
