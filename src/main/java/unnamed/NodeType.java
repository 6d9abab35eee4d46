/*
 * Lists the three node kinds and maps text labels to them case-insensitively, throwing
 * IllegalArgumentException for any other label.
 */
package unnamed;

public enum NodeType {
	STANDARD("STANDARD"),
	EXIT_ENTRANCE("EXIT_ENTRANCE"), 
	DOOR("DOOR");
	
	private final String label;
	
	private NodeType(String label) {
		this.label = label;
	}
	
	public static NodeType fromLabel(String label) {
		for (NodeType type : NodeType.values()){
			if (type.label.equalsIgnoreCase(label)){
				return type;
			}
		}
		throw new IllegalArgumentException();
	}
}
