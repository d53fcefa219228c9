package dataobject;

/**
 * The chat partner (user id and name) handed to the chat screen through preferences, stored with
 * Gson. Not read from or written to JSON.
 */
public class OtherChatInfo {

	int id;
	String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
