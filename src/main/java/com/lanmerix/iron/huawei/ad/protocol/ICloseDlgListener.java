/*
 * Single callback that ProtocolActivity registers with ProtocolDialog to learn that the dialog
 * closed.
 */
package com.lanmerix.iron.huawei.ad.protocol;

public interface ICloseDlgListener {
	void onCloseDlg();
}
