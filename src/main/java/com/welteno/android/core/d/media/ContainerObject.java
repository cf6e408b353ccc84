/*
 * An AmcObject built from null data, whose id is the given label and whose type is always
 * "container", kept together with its owning MediaProvider.
 */
package com.welteno.android.core.d.media;

import com.welteno.ilite.amc.AmcObject;

class ContainerObject extends AmcObject {
	private static final long serialVersionUID = -8798461303200910697L;

	final MediaProvider owner;

	private final String label;

	public ContainerObject(MediaProvider owner, String label) {
		super(null);

		this.owner = owner;
		this.label = label;
	}
	
	@Override
	public String getId() {
		return label;
	}

	@Override
	public String getType() {
		return "container";
	}
}
