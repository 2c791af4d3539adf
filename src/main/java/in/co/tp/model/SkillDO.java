package in.co.tp.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Data pojo for skill details
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SkillDO implements Comparable<SkillDO> {

  /**
   * Skill Id if available in datastore
   */
  private String candidateSkillId;

  /**
   * Name of the skill
   */
  private String skillName;
  
  
  /** 
   * Name of the skill value from the Drop down
   */
  private String skillNameValue;
  
  /**
   * Participant experience in the skill
   */
  private String skillExp;

  /**
   * Level of skill
   */
  private String skillLevel;
  
  /** 
   * Level of Skill value from the Drop down
   */
  private String skillLevelValue;
  
  /**
   * Status of the candidate record in datastore
   */
  private String candidateRecordStatus;

  public String getCandidateSkillId() {
    return candidateSkillId;
  }

  public void setCandidateSkillId(String candidateSkillId) {
    this.candidateSkillId = candidateSkillId;
  }

  public String getSkillExp() {
    return skillExp;
  }

  public void setSkillExp(String skillExp) {
    this.skillExp = skillExp;
  }

  public String getSkillName() {
    return skillName;
  }

  public void setSkillName(String skillName) {
    this.skillName = skillName;
  }

  public String getSkillNameValue() {
    return skillNameValue;
  }

  public void setSkillNameValue(String skillNameValue) {
    this.skillNameValue = skillNameValue;
  }

  public String getSkillLevel() {
    return skillLevel;
  }

  public void setSkillLevel(String skillLevel) {
    this.skillLevel = skillLevel;
  }

  public String getSkillLevelValue() {
    return skillLevelValue;
  }

  public void setSkillLevelValue(String skillLevelValue) {
    this.skillLevelValue = skillLevelValue;
  }

  public String getCandidateRecordStatus() {
    return candidateRecordStatus;
  }

  public void setCandidateRecordStatus(String candidateRecordStatus) {
    this.candidateRecordStatus = candidateRecordStatus;
  }

  /**
   * Sorts by numeric skill id, ascending, unlike the newest-first order of the other models.
   */
  @Override
  public int compareTo(SkillDO sdo) {
    // Throws NumberFormatException if either id is null or non-numeric, so unsaved skills without
    // an id cannot be sorted.
    Integer i = Integer.parseInt(this.getCandidateSkillId());
    Integer i2 = Integer.parseInt(sdo.getCandidateSkillId());
    // Numeric comparison puts "7" before "12", whereas string order would not.
    return i.compareTo(i2);
  }


}
