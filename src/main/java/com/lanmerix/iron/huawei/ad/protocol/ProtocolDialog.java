/*
 * Builds an AlertDialog with a title and a caller-supplied view, then routes its outcomes to two
 * listeners. Both listeners must be set before the user acts, because each handler calls its
 * listener without a null check. The positive button stores the agreement through
 * SharedInfoService and then calls okCallback. The negative button calls cancelCallback, and a
 * cancel by back key or outside touch calls onCloseDlg.
 */
package com.lanmerix.iron.huawei.ad.protocol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.lanmerix.iron.huawei.ad.SharedInfoService;

/**
 * The ads protocol dialog: agree stores the agreement and calls okCallback, cancel calls
 * cancelCallback, and closing it any other way calls onCloseDlg.
 */
public class ProtocolDialog extends AlertDialog {
    public interface ProtocalDialogCallback {
        void okCallback(boolean agree);

        void cancelCallback();
    }

    private ProtocalDialogCallback mCallback;
    private ICloseDlgListener mCloseDlgListener;

    public ProtocolDialog(final Context context, String title, View content) {
        super(context);
        setTitle(title);
        setView(content);
        setButton(BUTTON_POSITIVE, "同意", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The agreement is stored before the callback, so any code the callback runs
                // already sees it as saved.
                SharedInfoService.getInstance(context).setIsAgreeProtocol(true);
                mCallback.okCallback(true);
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCallback.cancelCallback();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Button clicks dismiss without cancelling, so this runs only for other ways of
                // closing. It needs setICloseDlgListener to have been called.
                mCloseDlgListener.onCloseDlg();
            }
        });
    }

    public void setCallback(ProtocalDialogCallback callback) {
        mCallback = callback;
    }

    public void setICloseDlgListener(ICloseDlgListener listener) {
        mCloseDlgListener = listener;
    }
}
