package in.co.tp.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Data pojo for experience details
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExperienceDO implements Comparable<ExperienceDO> {

  /**
   * Work Experience Id if available in datastore
   */
  private String candidateWorkExperienceId;

  /**
   * Name of the company
   */
  private String company;

  /**
   * Designation in company
   */
  private String designation;

  /**
   * Achivements if available in each experience
   */
  private String achivements;

  /**
   * Value to indicate whether the experience is present current company
   */
  private String currentCompany;

  /**
   * Type of Work in company
   */
  private String workType;
  private String workTypeOther;
  private String workTypeValue;
  
  /**
   * Start Date of the experience
   */
  private String startDate;

  /**
   * End Date of the experience
   */
  private String endDate;

  /**
   * Status of the candidate record in datastore
   */
  private String candidateRecordStatus;
  
  
  public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	
	public String getStartDate() {
		return startDate;
	}
  public String getCandidateWorkExperienceId() {
    return candidateWorkExperienceId;
  }

  public void setCandidateWorkExperienceId(String candidateWorkExperienceId) {
    this.candidateWorkExperienceId = candidateWorkExperienceId;
  }

  public String getDesignation() {
    return designation;
  }

  public void setDesignation(String designation) {
    this.designation = designation;
  }

  public String getCompany() {
    return company;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  public String getAchivements() {
    return achivements;
  }

  public void setAchivements(String achivements) {
    this.achivements = achivements;
  }

  public String getCurrentCompany() {
    return currentCompany;
  }

  public void setCurrentCompany(String currentCompany) {
    this.currentCompany = currentCompany;
  }

  public String getWorkType() {
    return workType;
  }

  public void setWorkType(String workType) {
    this.workType = workType;
  }


  public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

  
  
  /**
   * Orders by start date, latest first; entries whose dates cannot be parsed sort after.
   */
  @Override
  public int compareTo(ExperienceDO edo) {
    // A new formatter is built on each call because SimpleDateFormat keeps parse state. Dates must
    // read like "March 5, 2019", with English month names.
    SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);

    Date d1 = null;
    Date d2 = null;
    
	try {
		if(this.getStartDate() != null){
		d1 = sdf.parse(this.getStartDate());
		}
	} catch (ParseException e) {
		// On a parse failure the exception is only printed, and the date stays null.
		e.printStackTrace();
	}
	try {
		if(edo.getStartDate() != null && edo.getStartDate() != ""){
		d2 = sdf.parse(edo.getStartDate());
		}
	} catch (ParseException e) {
		e.printStackTrace();
	}

	if(d1 != null && d2 != null){
	 // The operands are reversed so the later start date sorts first.
	 return d2.compareTo(d1);
	}
	else{
		// A missing or unparsed date sorts after a parsed one; two of them are equal.
		return d1 == null ? (d2 == null ? 0 : 1) : -1;
	}
	
  }

  public String getCandidateRecordStatus() {
    return candidateRecordStatus;
  }

  public void setCandidateRecordStatus(String candidateRecordStatus) {
    this.candidateRecordStatus = candidateRecordStatus;
  }

public String getWorkTypeOther() {
	return workTypeOther;
}

public void setWorkTypeOther(String workTypeOther) {
	this.workTypeOther = workTypeOther;
}

public String getWorkTypeValue() {
	return workTypeValue;
}

public void setWorkTypeValue(String workTypeValue) {
	this.workTypeValue = workTypeValue;
}
}
