/*
 * Holds the basic description of a sub map: id, name, enabled flag, type, and optional creation
 * and update times. equals and hashCode cover all six fields. compareTo orders sub maps by name
 * alone and treats a trailing number with an optional letter suffix specially, so that names such
 * as "A9b", "A10" and "A10a" sort by number first.
 */
package unnamed;

public class SubMapInfo implements JsonObject, Comparable {
	
	/**
	 * id and type cannot change after construction; the other fields are not final.
	 */
	protected final Identifier2 id;
	protected String name;
	protected Boolean enabled;
	protected final PositionSource type;
	
	// Optional entries:
	protected Long creationTime;
	/**
	 * Both time fields may be null; they are compared and hashed like the other fields.
	 */
	protected Long updateTime;
	

	/**
	 * Copy constructor.
	 * @param other to be copied into a new instance
	 */
	public SubMapInfo(final SubMapInfo other) {
		// Copies the field references, which lets a subclass such as SubMapCore start from an
		// existing SubMapInfo.
		this.id = other.id;
		this.name = other.name;
		this.enabled = other.enabled;
		this.type = other.type;
		this.creationTime = other.creationTime;
		this.updateTime = other.updateTime;
	}

	/**
	 * Constructor.
	 * @param id the sub map id
	 * @param name the sub map name
	 * @param enabled whether the sub map is enabled
	 * @param type the sub map type
	 * @param creationTime the optional creation time
	 * @param updateTime the optional update time
	 */
	public SubMapInfo(
			final Identifier2 id,
			final String name,
			final Boolean enabled,
			final PositionSource type,
			final Long creationTime,
			final Long updateTime) {
		
		this.id = id;
		this.name = name;
		this.enabled = enabled;
		this.type = type;
		
		this.creationTime = creationTime;
		this.updateTime = updateTime;
	}
	
	public Identifier2 getId() {
		return id;
	}
	
	public PositionSource getType() {
		return type;
	}
	
	public final Boolean getEnabled() {
		return enabled;
	}
	
	public String getName() {
		return name;
	}
	
	@Override
	public int compareTo(final Object other) {
		final String alphabeticalPartThis;
		String numericPartThis;
		final String scndNumericPartThis;
		final String letterSuffixThis;
		final String alphabeticalPartOther;
		String numericPartOther;
		final String scndNumericPartOther;
		final String letterSuffixOther;
		int lengthDifference;
		final SubMapInfo compartor = (SubMapInfo) other;
		if ((name != null) && (compartor.name != null)) {
			// Splits off a trailing number and letter suffix: for "A10a" the prefix is "A", the
			// tail is "10a", its digits are "10" and its letters are "a".
			alphabeticalPartThis = name.replaceAll("(\\d+)([a-zA-Z]*)$", "");
			numericPartThis = name.replace(alphabeticalPartThis, "");
			scndNumericPartThis = numericPartThis.replaceAll("([a-zA-Z]*)", "");
			letterSuffixThis = numericPartThis.replaceAll("(\\d+)", "");
			alphabeticalPartOther = compartor.name.replaceAll("(\\d+)([a-zA-Z]*)$", "");
			numericPartOther = compartor.name.replace(alphabeticalPartOther, "");
			scndNumericPartOther = numericPartOther.replaceAll("([a-zA-Z]*)", "");
			letterSuffixOther = numericPartOther.replaceAll("(\\d+)", "");
			
			//Check if the letter suffixes are of the same length:
			lengthDifference = letterSuffixThis.length() - letterSuffixOther.length();
			// Appends zeros to the tail whose letter suffix is shorter, so that the parts after
			// the digits are equally long on both sides.
			if (lengthDifference > 0) {
				for (int idx = 0; idx < lengthDifference; idx++) {
					numericPartOther += "0";
				}
			} else if (lengthDifference < 0) {
				lengthDifference = -lengthDifference;
				for (int idx = 0; idx < lengthDifference; idx++) {
					numericPartThis += "0";
				}
			}
			
			//Check if numeric part is of the same length:
			lengthDifference = scndNumericPartThis.length() - scndNumericPartOther.length();
			// Then prepends zeros to the tail with fewer digits to align the numbers. Example: for
			// "A9b" against "A10" the tails are "9b" and "10". The suffix step turns "10" into
			// "100", and this step turns "9b" into "09b", so "A09b" sorts before "A100".
			if (lengthDifference > 0) {
				for (int idx = 0; idx < lengthDifference; idx++) {
					numericPartOther = "0" + numericPartOther;
				}
			} else if (lengthDifference < 0) {
				lengthDifference = -lengthDifference;
				for (int idx = 0; idx < lengthDifference; idx++) {
					numericPartThis = "0" + numericPartThis;
				}
			}
			// The padded strings are compared character by character, so "A2a" against "A2"
			// compares "A2a" with "A20" and sorts after it.
			return (alphabeticalPartThis + numericPartThis).compareTo(alphabeticalPartOther
					+ numericPartOther);
		} else {
			// Named sub maps sort before unnamed ones; two unnamed ones compare equal.
			if (name != null) {
				return -1;
			} else {
				if (compartor.name != null) {
					return 1;
				} else {
					return 0;
				}
			}
		}
	}
	
	@Override
	public boolean equals(final Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (getClass() != other.getClass()) {
			return false;
		}
		final SubMapInfo compartor = (SubMapInfo) other;
		if (creationTime == null) {
			if (compartor.creationTime != null) {
				return false;
			}
		} else if (!creationTime.equals(compartor.creationTime)) {
			return false;
		}
		if (enabled == null) {
			if (compartor.enabled != null) {
				return false;
			}
		} else if (!enabled.equals(compartor.enabled)) {
			return false;
		}
		if (id == null) {
			if (compartor.id != null) {
				return false;
			}
		} else if (!id.equals(compartor.id)) {
			return false;
		}
		if (name == null) {
			if (compartor.name != null) {
				return false;
			}
		} else if (!name.equals(compartor.name)) {
			return false;
		}
		// type is compared by reference rather than with equals.
		if (type != compartor.type) {
			return false;
		}
		if (updateTime == null) {
			if (compartor.updateTime != null) {
				return false;
			}
		} else if (!updateTime.equals(compartor.updateTime)) {
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		// Applies the same 31-based scheme to the fields that equals compares, so equal objects
		// get equal hashes.
		int preResult = 31 + ((creationTime == null) ? 0 : creationTime.hashCode());
		preResult *= 31;
		preResult += (enabled == null) ? 0 : enabled.hashCode();
		preResult *= 31;
		preResult += (id == null) ? 0 : id.hashCode();
		preResult *= 31;
		preResult += (name == null) ? 0 : name.hashCode();
		preResult *= 31;
		preResult += (type == null) ? 0 : type.hashCode();
		preResult *= 31;
		preResult += (updateTime == null) ? 0 : updateTime.hashCode();
		return preResult;
	}
	
	@Override
	public String toString() {
		return "SubMapInfo [id=" + id + ", name=" + name + ", enabled=" + enabled + ", type=" + type
				+ ", creationTime=" + creationTime + ", updateTime=" + updateTime + "]";
	}

}
