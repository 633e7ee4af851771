// Stand-in of the host IDE: one property a node filter can be set on (type 1: number, 4: text).
package com.alvino.ifxstudio.api.explorer;

public class StudioNodeFilterProperty {
	private final int type;
	private final String name;

	public StudioNodeFilterProperty(int type, String name, String caption, String description) {
		this.type = type;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
