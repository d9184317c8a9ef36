/*
 * Public-field record for one listed item; two records count as equal when their type and key
 * match, whatever their other fields hold.
 */
package com.pelrelin.app.base;

public final class ItemRecord {
	
	public int type;
	public String key;
	public String title;
	public String subtitle;
	public int count;
	public String source;
	public String status;
	public String summary;
	public String flag;
	public String owner;
	public String category;
	public int level;
	public int version;
	public boolean enabled;
	public int sortOrder;
	
	public ItemRecord() {
		count = 0;
		// A new record starts with count 0 and with both status and flag set to the string "no".
		status = "no";
		flag = "no";
	}
	
	@Override
	public boolean equals(Object object) {
		if(object instanceof ItemRecord) {
			if(this == object) {
				return true;
			}
			ItemRecord item = (ItemRecord) object;
			// The receiver's key must be set before comparing, since equals is called on it.
			if(item.type == this.type && this.key.equals(item.key)) {
				return true;
			}
			return false;
		}
		return false;
	}
	
}
