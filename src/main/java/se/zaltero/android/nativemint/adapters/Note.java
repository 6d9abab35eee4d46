/*
 * Serializable note record. Its local ID, parent ID, text and type are fixed by the constructor
 * through private setters. Afterwards only the full name and the note text can change.
 */
package se.zaltero.android.nativemint.adapters;

import java.io.Serializable;

public class Note implements Serializable {

	/**
	 * Fields start as empty strings, so getFullName returns "" rather than null until setFullName
	 * runs; the constructor can still store null in the other four.
	 */
	private String fullName = "";
	private String localID = "";
	private String parentID = "";
	private String note = "";
	private String type = "";

	public Note(String noteLocalID, String noteParentID, String note, String type) {
		setNoteLocalID(noteLocalID);
		setNoteParentID(noteParentID);
		setNote(note);
		setType(type);

	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	private void setNoteLocalID(String noteLocalID) {
		localID = noteLocalID;
	}

	private void setNoteParentID(String noteParentID) {
		parentID = noteParentID;
	}

	private void setNote(String note) {
		this.note = note;
	}

	private void setType(String type) {
		this.type = type;
	}

	public String getFullName() {
		return fullName;
	}

	public String getNoteLocalID() {
		return localID;
	}

	public String getNoteParentID() {
		return parentID;
	}

	public String getNote() {
		return note;
	}

	public String getType() {
		return type;
	}

	public void setNewValue(String newNote) {
		note = newNote;
	}

}
