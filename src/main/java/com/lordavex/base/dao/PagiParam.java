/*
 * Final local subtype of the commons PagiParam; the int constructor forwards size to it.
 */
package com.lordavex.base.dao;

public final class PagiParam extends com.lordavex.commons.orm.PagiParam {

	private static final long serialVersionUID = -2207863651264383402L;

	public PagiParam(int size){
		super(size);
	}

	public PagiParam(){
	}
}
