// Stand-in for com.google.code.linkedinapi.schema.Positions (linkedin-j).
package com.google.code.linkedinapi.schema;

import java.util.List;

public class Positions {

	private final List<Position> positionList;

	public Positions(List<Position> positionList) {
		this.positionList = positionList;
	}

	public List<Position> getPositionList() {
		return positionList;
	}
}
