/*
 * Describes a filter on the sessions' comment column, with the fixed code 4, a display label and a
 * description.
 */
package com.alvino.servermanager.nodes;

import com.alvino.ifxstudio.api.explorer.StudioNodeFilterProperty;

/**
 * The filter property on the comment column of the sessions.
 */
class ExtraFilterProperty extends StudioNodeFilterProperty {

	ExtraFilterProperty() {
		super(4, "comment", "Comment", "The comment of the session");
	}
}
