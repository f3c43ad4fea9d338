/*
 * Asks the user to accept the protocol and grant runtime permissions. onCreate reads the stored
 * agreement. If it is present, IronActivity is launched and this activity finishes. If not, a
 * dialog is shown: accepting leads to the permission check, while cancel or close finishes both
 * IronActivity and this activity. Every permission path ends in finish, whatever the user grants.
 */
package com.lanmerix.iron.huawei.ad.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lanmerix.iron.huawei.IronActivity;
import com.lanmerix.iron.huawei.R;
import com.lanmerix.iron.huawei.ad.PermissionUtil;
import com.lanmerix.iron.huawei.ad.SharedInfoService;

public class ProtocolActivity extends Activity implements ProtocolDialog.ProtocalDialogCallback,ICloseDlgListener {
    private static final String TAG = ProtocolActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProtocol();
    }

    /**
     * 初始化协议信息
     */
    private void initProtocol() {
        boolean isAgreeProtocol = SharedInfoService.getInstance(this).getIsAgreeProtocol();
        if (isAgreeProtocol == false) {
            showProtocol();
        } else {
            enterSplash();
        }
    }

    /**
     * 显示协议信息
     */
    private void showProtocol() {
        View view = LayoutInflater.from(this).inflate(R.layout.protocol_dialog_content, null);
        ProtocolDialog protocolDialog = new ProtocolDialog(this, getString(R.string.protocol_title), view);
        protocolDialog.setCallback(this);
        protocolDialog.setICloseDlgListener(this);
        // Touches outside the dialog do not cancel it.
        protocolDialog.setCanceledOnTouchOutside(false);
        protocolDialog.show();
    }

    private void enterSplash() {
         Intent intent = new Intent(this, IronActivity.class);
         startActivity(intent);
        finish();
    }

    @Override
    public void okCallback(boolean b) {
        // The boolean argument is ignored, and accepting always moves on to the permission check.
        handleRuntimePermission();
    }

    @Override
    public void cancelCallback() {
    	SafeDestroy();
    }

    /**
     * 处理敏感权限
     */
    private void handleRuntimePermission() {
        if (PermissionUtil.verifyPermissions(this, PermissionUtil.PERMISSIONS)) {
            finish();
        } else {
            String[] deniedPermissions = PermissionUtil.getDenyPermissions(this, PermissionUtil.PERMISSIONS);
            // A null or empty denied list after a failed verify simply finishes, with no request
            // made.
            if (deniedPermissions == null || deniedPermissions.length == 0) {
                finish();
            } else {
                PermissionUtil.requestPermissions(this, deniedPermissions, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Finishes whatever grantResults holds, so refused permissions are not asked for again
        // here.
        finish();
    }

	@Override
	public void onCloseDlg() {
    	SafeDestroy();
	}
	
    private void SafeDestroy()
    {
    	// Finishes the game activity through its static accessor as well as this one.
    	IronActivity.GetActivity().finish();
    	finish();
    }
}
