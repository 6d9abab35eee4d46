/*
 * Defines a named, optionally enabled group of sub map ids, built either empty through the public
 * constructors or complete from JSON by parseSubMapGroup. Groups sort by name, and trailing
 * numbers are compared numerically when the rest of the names match.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class defines a SubMapGroup.
 */
public final class SubMapGroup implements Comparable {
	
	String name;
	Boolean enabled;
	/**
	 * Starts empty in the public constructors; only parseSubMapGroup supplies a filled list.
	 */
	List<Identifier2> subMapIds;
	
	/**
	 * Constructs a new SubMapGroup by the given name. The SubMapGroup is set
	 * enabled.
	 * @param name a name of the SubMapGroup..
	 */
	public SubMapGroup(final String name) {
		this.name = name;
		this.enabled = true;
		this.subMapIds = new ArrayList<Identifier2>();
	}
	
	/**
	 * Constructs a new SubMapGroup by the given name.
	 * @param name a name of the SubMapGroup.
	 * @param enabled a flag whether it should be enabled or not.
	 */
	public SubMapGroup(final String name, final Boolean enabled) {
		this.name = name;
		this.enabled = enabled;
		this.subMapIds = new ArrayList<Identifier2>();
	}
	
	private SubMapGroup(final String name, final Boolean enabled, final List<Identifier2> subMapIds) {
		this.name = name;
		this.enabled = enabled;
		this.subMapIds = subMapIds;
	}
	
	/**
	 * Each loop step advances to a field name and then to its value. Fields other than name,
	 * enabled and subMapIds are skipped together with any nested content. All three fields must be
	 * present, or a missing-field error is thrown after the loop.
	 */
	public static SubMapGroup parseSubMapGroup(final JsonReader reader) throws IOException, SLJsonProcessingException {
		String fieldName = null;
		String name = null;
		Boolean enabled = null;
		List<Identifier2> subMapIds = null;
		// Counts the fields read; more than 1000 aborts parsing with an error, which bounds the
		// loop.
		int alpha = 0;
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			alpha++;
			if (alpha > 1000) {
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			}
			fieldName = reader.getCurrentName();
			reader.nextToken();
			if ("name".equals(fieldName)) {
				name = reader.getText();
			} else if ("enabled".equals(fieldName)) {
				enabled = reader.getBooleanValue();
			} else if ("subMapIds".equals(fieldName)) {
				subMapIds = new ArrayList<Identifier2>();
				// The text of each array element becomes one Identifier2, in the order given.
				while (reader.nextToken() != JsonToken.END_ARRAY) {
					subMapIds.add(new Identifier2(reader.getText()));
				}
			} else if (reader.getCurrentToken() != null) {
				reader.skipChildren();
			}
		}
		if (name == null) {
			throw new SLMissingJsonFieldException("name object is missing");
		}
		if (enabled == null) {
			throw new SLMissingJsonFieldException("enabled object is missing");
		}
		if (subMapIds == null) {
			throw new SLMissingJsonFieldException("subMapIds object is missing");
		}
		return new SubMapGroup(name, enabled, subMapIds);
	}
	
	@Override
	public final int compareTo(final Object other) {
		final String alphabeticalPartThis;
		final String numericPartThis;
		final String alphabeticalPartOther;
		final String numericPartOther;
		final SubMapGroup compartor = (SubMapGroup) other;
		if ((name != null) && (compartor.name != null)) {
			// Strips a trailing run of digits, so "Floor12" gives "Floor" and the replace below
			// leaves "12".
			alphabeticalPartThis = name.replaceAll("(\\d+)$", "");
			numericPartThis = name.replace(alphabeticalPartThis, "");
			alphabeticalPartOther = compartor.name.replaceAll("(\\d+)$", "");
			numericPartOther = compartor.name.replace(alphabeticalPartOther, "");
			// Numeric comparison applies only when both names have the same prefix and both end in
			// digits: "Floor2" sorts before "Floor10", though as plain strings "Floor10" would
			// come first. In every other case the whole names are compared as strings.
			if (alphabeticalPartThis.equals(alphabeticalPartOther) && !numericPartThis.equals("")
					&& !numericPartOther.equals("")) {
				return Integer.valueOf(numericPartThis).compareTo(Integer.valueOf(numericPartOther));
			} else {
				return name.compareTo(compartor.name);
			}
		} else {
			// Groups with a name sort before groups without one; two unnamed groups compare equal.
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
	public final String toString() {
		return "SubMapGroup [name=" + name + ", enabled=" + enabled + ", subMapIds=" + subMapIds + "]";
	}

}
