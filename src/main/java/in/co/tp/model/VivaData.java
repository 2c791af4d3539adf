/*
 * Pairs a marks string with a Vivascenarios list; getVivascenarios returns the stored list itself,
 * so changes made through it affect this object.
 */
package in.co.tp.model;

import java.util.List;

public class VivaData {
  private String marks;
  private List<Vivascenarios> vivascenarios;

public List<Vivascenarios> getVivascenarios() {
	return vivascenarios;
}

public void setVivascenarios(List<Vivascenarios> vivascenarios) {
	this.vivascenarios = vivascenarios;
}
  public void setMarks(String marks) {
  this.marks = marks;
}

public String getMarks() {
	return marks;
}


}
