package dataobject;

/**
 * One label of the left menu.
 */
public class DrawerItem {

	String itemName;

	public DrawerItem(String itemName) {
		this.itemName = itemName;
	}

	public String getItemName() {
		return itemName;
	}
}
