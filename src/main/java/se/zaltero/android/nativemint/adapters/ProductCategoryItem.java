/*
 * Holds one catalogue entry that is either a product or a category, with every value, including
 * price and stock, kept as an unparsed string. The isCategory flag comes from the caller; it is
 * not derived from which constructor ran. Fields that a constructor does not take stay null until
 * their setter is called.
 */
package se.zaltero.android.nativemint.adapters;

public class ProductCategoryItem {
	/*
	 * ID = product-ID NAME = product-Name DESC = product-Description PRICE =
	 * product-Unitprice CURRENCY = product-Currency CATEGORIES =
	 * product-Categories STOCK = product-Stock
	 * 
	 * ThumbnailBase64 = Thumbnail as a base64-string
	 * 
	 * For categorys: String ID, String NAME, String DESCRIPTION, String
	 * PARENT-ID, String SORT-ORDER, bool isCategory
	 */

	private final String TAG = getClass().getSimpleName();
	/**
	 * Set only through setAmount, so it is null on every newly built item.
	 */
	private String amount;
	private String id;
	private String name;
	private String description;
	private String unitPrice;
	private String currency;
	private String categories;
	private String stock;
	private String thumbnailBase64;
	private String sortOrder;
	private String otherSystemSKU;
	private boolean isCategory;
	private String parentID;
	/**
	 * bigImage, externalLink and externalLinkText have no constructor argument and stay null
	 * unless set after construction.
	 */
	private String bigImage;
	private String externalLink;
	private String externalLinkText;

	/**
	 * Product constructor: fills price, currency, categories, stock, thumbnail, sort order and
	 * other-system SKU, but leaves parentID null.
	 */
	public ProductCategoryItem(String ID, String NAME, String DESCRIPTION, String PRICE, String CURRENCY, String CATEGORIES, String STOCK, String THUMBNAIL, String SORT_ORDER, String OTHER_SYSTEMS_SKU,
			boolean isCategory) {
		setID(ID);
		setName(NAME);
		setDescription(DESCRIPTION);
		setUnitPrice(PRICE);
		setCurrency(CURRENCY);
		setCategories(CATEGORIES);
		setStock(STOCK);
		setThumbnailBase64(THUMBNAIL);
		setSortOrder(SORT_ORDER);
		setOtherSystemSKU(OTHER_SYSTEMS_SKU);
		setIsCategory(isCategory);
	}
	
	/**
	 * Category constructor: sets parentID and sort order but leaves unitPrice, currency,
	 * categories, stock, thumbnailBase64 and otherSystemSKU null, so readers must expect null for
	 * these on a category.
	 */
	public ProductCategoryItem(String ID, String NAME, String DESCRIPTION, String PARENT_ID, String SORT_ORDER, boolean isCategory) {
		setID(ID);
		setName(NAME);
		setDescription(DESCRIPTION);
		setParentID(PARENT_ID);
		setSortOrder(SORT_ORDER);
		setIsCategory(isCategory);
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public String getAmount() {
		return amount;
	}
	
	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitprice) {
		this.unitPrice = unitprice;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCategories() {
		return categories;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	/**
	 * Returns the thumbnail as the base64 text it was given; no decoding happens here.
	 */
	public String getThumbnailBase64() {
		return thumbnailBase64;
	}

	public void setThumbnailBase64(String thumbnailBase64) {
		this.thumbnailBase64 = thumbnailBase64;
	}

	/**
	 * Sort order is a string, so comparing two values as text puts "10" before "9"; parse it first
	 * for numeric order.
	 */
	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortorder) {
		this.sortOrder = sortorder;
	}

	public String getOtherSystemSKU() {
		return otherSystemSKU;
	}
	
	public void setOtherSystemSKU(String otherSystemsSKU) {
		this.otherSystemSKU = otherSystemsSKU;
	}

	public boolean isCategory() {
		return this.isCategory;
	}

	public void setIsCategory(boolean isCategory) {
		this.isCategory = isCategory;
	}
	
	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}
	
	public String getBigImage() {
		return bigImage;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}

	public String getExternalLink() {
		return externalLink;
	}

	public void setExternalLink(String externalLink) {
		this.externalLink = externalLink;
	}
	
	public String getExternalLinkText() {
		return externalLinkText;
	}
	
	public void setExternalLinkText(String externalLinkText) {
		this.externalLinkText = externalLinkText;
	}


}
