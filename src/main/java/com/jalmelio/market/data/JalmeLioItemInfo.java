/*
 * Adds a public clone that returns super.clone(); implementing Cloneable is what lets Object.clone
 * copy instead of throwing CloneNotSupportedException.
 */
package com.jalmelio.market.data;

import com.jalmelio.market.db.ThemeUnitRecord;

/**
 * One online theme as the list pages give it: the same fields as the theme_table row that stores
 * it while it downloads.
 */
public class JalmeLioItemInfo extends ThemeUnitRecord implements Cloneable {

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
