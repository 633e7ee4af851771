// Stand-in of the host IDE: the filter a node applies to the children it loads.
package com.alvino.ifxstudio.api.explorer;

public interface StudioNodeFilter {
	void initializeFilter();

	/** The filter's condition as SQL text, empty when no value is set. */
	String toSqlString();
}
