/*
 * Re-exports the commons ORM ConnectionCallback under this package without adding methods.
 */
package com.lordavex.base.dao;

public interface ConnectionCallback extends com.lordavex.commons.orm.ConnectionCallback {

}
