/*
 * Pairs a service name with a selected flag and holds no logic; a new instance starts unselected
 * with a null service.
 */
package stubs;

public class ServiceChecked {

	private boolean isSelected;
	private String service;


	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}
	

}
