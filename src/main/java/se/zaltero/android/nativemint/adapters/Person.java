/*
 * Holds a person's profile as strings with getters and setters, plus a friend flag, a colour, a
 * sort order and an interest list. Most strings start as "", so unset fields read as empty rather
 * than null; backgroundColor and intrests stay null until set. A person is built either empty and
 * filled by setters, or with id, names, match percent and sort order. getName_full, getLocation
 * and getIsFriend derive their values from the stored fields.
 */
package se.zaltero.android.nativemint.adapters;

import java.io.Serializable;

/**
 * A person of the event (attendee, speaker, exhibitor, sponsor or member) as the lists and
 * detail screens show it. Rows whose id is "header" are section headers, with their text as
 * first name. Serializable, as it is handed on in Intents.
 */
public class Person implements Serializable {

	/**
	 * Fixed at 1; changing it makes Person data serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The "" defaults let callers concatenate or compare these fields without null checks, until a
	 * setter stores null.
	 */
	private String id = "", name_first = "", name_last = "", company = "", title = "", city = "", country = "", state = "", zipCode = "", address = "", email = "", phone = "", phoneAreaCode = "", description = "", facebook = "", twitter = "", linkedinPage = "", homepage = "", logotype = "", exhibitorLogotype = "", profilePicture = "", roles = "", userType = "", standNo = "", grade = "", automatchPercent = "", facebookPicture = "", linkedIn = "", friendSync = "", localID = "";
	/**
	 * Starts as "0", so a new person is not a friend.
	 */
	private String isFriend = "0";
	private String backgroundColor;
	private int sortOrder;
	private String[] intrests;

	/**
	 * Leaves every field at its default; callers fill it through the setters.
	 */
	public Person() {
	}

	/**
	 * Fields not passed here keep their defaults, for example company "" and isFriend "0".
	 */
	public Person(String id, String name_first, String name_last, String automatchPercent, int sortOrder) {
		this.id = id;
		this.name_first = name_first;
		this.name_last = name_last;
		this.automatchPercent = automatchPercent;
		this.sortOrder = sortOrder;
	}

	public String getName_full() {
		// Joins the names with one space: "Anna" and "Berg" give "Anna Berg", and two empty names
		// give " ".
		return name_first + " " + name_last;
	}

	/**
	 * City and country together; empty when neither is known.
	 */
	public String getLocation() {
		// No separator is added: city "Lund" with country "" gives "Lund".
		return city + country;
	}

	public boolean getIsFriend() {
		// Only the exact string "1" is true; null, "0", "true" and " 1" all give false.
		return isFriend != null && isFriend.equals("1");
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public String getBgColor() {
		// null until setBackgroundColor runs.
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setSortOrder(int sortOrder) {
		// Replaces the order given to the constructor; it is 0 when the empty constructor was
		// used.
		this.sortOrder = sortOrder;
	}

	public String[] getIntrests() {
		// Returns the stored array itself, so changing its items changes this person's list; null
		// if never set.
		return intrests;
	}

	public void setIntrests(String[] intrests) {
		// Stores the reference as given, without copying it.
		this.intrests = intrests;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName_first() {
		return name_first;
	}

	public void setName_first(String name_first) {
		this.name_first = name_first;
	}

	public String getName_last() {
		return name_last;
	}

	public void setName_last(String name_last) {
		this.name_last = name_last;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoneAreaCode() {
		return phoneAreaCode;
	}

	public void setPhoneAreaCode(String phoneAreaCode) {
		this.phoneAreaCode = phoneAreaCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getLinkedinPage() {
		return linkedinPage;
	}

	public void setLinkedinPage(String linkedinPage) {
		this.linkedinPage = linkedinPage;
	}

	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public String getLogotype() {
		return logotype;
	}

	public void setLogotype(String logotype) {
		this.logotype = logotype;
	}

	public String getExhibitorLogotype() {
		return exhibitorLogotype;
	}

	public void setExhibitorLogotype(String exhibitorLogotype) {
		this.exhibitorLogotype = exhibitorLogotype;
	}

	public String getProfilePicture() {
		return profilePicture;
	}

	public void setProfilePicture(String profilePicture) {
		this.profilePicture = profilePicture;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getStandNo() {
		return standNo;
	}

	public void setStandNo(String standNo) {
		this.standNo = standNo;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/**
	 * Set only through the five-argument constructor; "" otherwise.
	 */
	public String getAutomatchPercent() {
		return automatchPercent;
	}

	public void setFacebookPicture(String facebookPicture) {
		this.facebookPicture = facebookPicture;
	}

	public void setLinkedIn(String linkedIn) {
		this.linkedIn = linkedIn;
	}

	public void setFriendSync(String friendSync) {
		this.friendSync = friendSync;
	}

	public void setLocalID(String localID) {
		this.localID = localID;
	}
}
