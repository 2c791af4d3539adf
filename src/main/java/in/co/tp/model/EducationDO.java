/*
 * Holds one educational qualification entry for JSON binding through Jackson's codehaus API, which
 * reaches each value through its getter and setter pair; JSON keys with no matching property are
 * skipped instead of failing the read. Every value, including the year and percentage, is kept as
 * an unchecked String. The only logic is compareTo, which parses the year of passing to an int so
 * that lists of entries can be sorted.
 */
package in.co.tp.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Data pojo for finding educational qualification
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EducationDO implements Comparable<EducationDO> {

  /**
   * Education Id if available in datastore
   */
  private String educationId;

  /**
   * Name of the institute
   */
  private String instituteName;

  /**
   * Specialization of the qualification
   */
  private String specialization;

  /**
   * Year in which qualification was achieved
   */
  private String yearOfPassing;

  /**
   * Achieved percentage
   */
  private String percentage;
  
  /**
   * Achieved qualification
   */
  private String qualification;
  
  /**
   * Id of the achieved specialization
   */
  private String specializationId;
  
  /**
   * The id and Other values below have no javadoc and no checks; like the documented fields, each
   * is null until its setter or the JSON binding fills it.
   */
  private String qualificationId;
  private String instituteId;
  private String instituteNameOther;
  private String qualificationOther;
  private String specializationOther;
  
  private String universityOther;



/**
 * Status of the candidate record in datastore
 */
private String candidateRecordStatus;


  public String getInstituteNameOther() {
	return instituteNameOther;
}

public void setInstituteNameOther(String instituteNameOther) {
	this.instituteNameOther = instituteNameOther;
}

public String getQualificationOther() {
	return qualificationOther;
}

public void setQualificationOther(String qualificationOther) {
	this.qualificationOther = qualificationOther;
}

public String getSpecializationOther() {
	return specializationOther;
}

public void setSpecializationOther(String specializationOther) {
	this.specializationOther = specializationOther;
}

public String getInstituteId() {
	return instituteId;
}

public void setInstituteId(String instituteId) {
	this.instituteId = instituteId;
}

public String getQualificationId() {
	return qualificationId;
}

public void setQualificationId(String qualificationId) {
	this.qualificationId = qualificationId;
}

/**
 * Getters and setters below store and return the reference as given, with no trimming or
 * validation.
 */
public String getEducationId() {
    return educationId;
  }

  public void setEducationId(String educationId) {
    this.educationId = educationId;
  }

  public String getInstituteName() {
    return instituteName;
  }

  public void setInstituteName(String instituteName) {
    this.instituteName = instituteName;
  }

  public String getSpecialization() {
    return specialization;
  }

  public void setSpecialization(String specialization) {
    this.specialization = specialization;
  }

  public String getYearOfPassing() {
    return yearOfPassing;
  }

  public void setYearOfPassing(String yearOfPassing) {
    this.yearOfPassing = yearOfPassing;
  }

  public String getPercentage() {
    return percentage;
  }

  public void setPercentage(String percentage) {
    this.percentage = percentage;
  }

  public String getQualification() {
    return qualification;
  }

  public void setQualification(String qualification) {
    this.qualification = qualification;
  }

  /**
   * Orders by year of passing, latest first.
   */
  @Override
  public int compareTo(EducationDO edo) {

    // Integer.parseInt throws NumberFormatException when the year is null, empty or not a plain
    // integer such as 2015, so every entry in a sorted collection must carry a numeric year.
    Integer i = Integer.parseInt(this.getYearOfPassing());

    Integer i2 = Integer.parseInt(edo.getYearOfPassing());
    // The operands are swapped to give descending order: with this year 2015 and the other 2018,
    // 2018 compared to 2015 is positive, so this entry is placed after the other.
    return i2.compareTo(i);

  }

  public String getCandidateRecordStatus() {
    return candidateRecordStatus;
  }

  public void setCandidateRecordStatus(String candidateRecordStatus) {
    this.candidateRecordStatus = candidateRecordStatus;
  }

public String getSpecializationId() {
	return specializationId;
}

public void setSpecializationId(String specializationId) {
	this.specializationId = specializationId;
}

public String getUniversityOther() {
	return universityOther;
}

public void setUniversityOther(String universityOther) {
	this.universityOther = universityOther;
}


}
