/*
 * Sorts stations by name, delegating to Station.compareTo.
 */
package com.zendetro.tuner2.data;

import java.util.Comparator;

public class StationComparator implements Comparator<Station> {

	@Override
	public int compare(Station lhs, Station rhs) {
		return lhs.compareTo(rhs);
	}

}
