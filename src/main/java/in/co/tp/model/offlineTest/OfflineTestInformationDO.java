/*
 * Pairs one test's information with a list of TaskUserDO entries; both references are stored and
 * returned as given, with no copying or checks.
 */
package in.co.tp.model.offlineTest;

import java.util.List;

public class OfflineTestInformationDO {
	private TestInformationTO testInformationTO;
	private List<TaskUserDO> userList;
	
	
	public List<TaskUserDO> getUserList() {
		return userList;
	}

	public void setUserList(List<TaskUserDO> userList) {
		this.userList = userList;
	}

	public TestInformationTO getTestInformationTO() {
		return testInformationTO;
	}

	public void setTestInformationTO(TestInformationTO testInformationTO) {
		this.testInformationTO = testInformationTO;
	}

}
