/*
 * Empty marker interface; implementing it adds no methods.
 */
package com.lordavex.base.dao;

public interface Explainable {

}
