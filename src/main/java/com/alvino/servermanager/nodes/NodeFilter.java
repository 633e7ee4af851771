/*
 * Holds one text value per filter property, loaded from the host config under "filter." plus the
 * property name, and turns the values that are set into an SQL condition joined by AND.
 * initializeFilter must run before toSqlString; otherwise every value is null and the condition
 * has no text.
 */
package com.alvino.servermanager.nodes;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilterProperty;

/**
 * The filter of a node's children: a value per filter property, saved in the
 * host's config under "filter." and the property's name.
 */
public class NodeFilter implements StudioNodeFilter {
	private final StudioNodeFilterProperty[] filterProperties;
	private String[] values;

	public NodeFilter(StudioNode node, StudioNodeFilterProperty[] filterProperties) {
		this.filterProperties = filterProperties;
		values = new String[filterProperties.length];
	}

	public void initializeFilter() {
		for (int i = 0; i < filterProperties.length; i++)
			values[i] = Folders.getConfigProperty("filter." + filterProperties[i].getName());
	}

	/** The set values as a condition; numbers are read as numbers, text is quoted. */
	public String toSqlString() {
		StringBuffer sql = new StringBuffer();
		for (int i = 0; i < filterProperties.length; i++) {
			// Unset properties are skipped; when none is set, the buffer stays empty.
			if (values[i] == null)
				continue;
			if (sql.length() > 0)
				sql.append(" AND ");
			sql.append(filterProperties[i].getName()).append(" = ");
			// For type 1 the value is trimmed and parsed, and a non-number throws
			// NumberFormatException. Every other value becomes a quoted literal with each quote
			// doubled, giving for example state = 3 AND comment = 'O''Neil'.
			if (filterProperties[i].getType() == 1)
				sql.append(Long.parseLong(values[i].trim()));
			else
				sql.append('\'').append(values[i].replaceAll("'", "''")).append('\'');
		}
		return sql.toString();
	}
}
