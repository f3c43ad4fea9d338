/*
 * Defines a one-method callback interface whose implementers supply a no-argument agree action.
 */
package com.lanmerix.iron.huawei;

public interface IAgreeStatus {

	void agree();
}
