// Stand-in for com.linkedin.platform.utils.Scope (LinkedIn Mobile SDK).
package com.linkedin.platform.utils;

import java.util.Arrays;
import java.util.List;

public class Scope {

	public static final String R_BASICPROFILE = "r_basicprofile", R_EMAILADDRESS = "r_emailaddress";

	private final List<String> permissions;

	private Scope(List<String> permissions) {
		this.permissions = permissions;
	}

	public static Scope build(String... permissions) {
		return new Scope(Arrays.asList(permissions));
	}

	@Override
	public String toString() {
		return String.join(" ", permissions);
	}
}
