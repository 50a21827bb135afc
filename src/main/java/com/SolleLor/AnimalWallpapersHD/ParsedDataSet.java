/*
 * A plain holder of the text of one parsed XML item; each field stays null until its setter runs,
 * so an item that lacked a child element, such as a parentcat without lnk, returns null from
 * getLnk.
 */
package com.SolleLor.AnimalWallpapersHD;

/**
 * One parentcat or konu item of a category XML, as XmlContentHandler fills it.
 */
public class ParsedDataSet {
	private String parentTag;
	private String upcat;
	private String childcat;
	private String resim;
	private String lnk;
	private String val;

	public String getParentTag() {
		return parentTag;
	}

	public void setParentTag(String parentTag) {
		this.parentTag = parentTag;
	}

	public void setUpcat(String upcat) {
		this.upcat = upcat;
	}

	public void setChildcat(String childcat) {
		this.childcat = childcat;
	}

	public void setResim(String resim) {
		this.resim = resim;
	}

	public String getLnk() {
		return lnk;
	}

	public void setLnk(String lnk) {
		this.lnk = lnk;
	}

	public void setVal(String val) {
		this.val = val;
	}
}
