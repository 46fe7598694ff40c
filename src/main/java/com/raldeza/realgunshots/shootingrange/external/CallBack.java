/*
 * Contract through which background loaders return a result and a success flag.
 */
package com.raldeza.realgunshots.shootingrange.external;

interface CallBack
{
	public void DealData(Object data, boolean isAllValid);
}
