package com.easemob.redpacketui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.easemob.redpacketui.R;

/**
 * The choice at the bottom of the screen between the camera and the album (and cancel); each
 * choice goes to the listener given.
 */
public class ImagePickerPopup extends PopupWindow {

    public ImagePickerPopup(Context context, View.OnClickListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.rp_popup_image_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        getContentView().findViewById(R.id.tv_choose_camera).setOnClickListener(listener);
        getContentView().findViewById(R.id.tv_choose_album).setOnClickListener(listener);
        getContentView().findViewById(R.id.tv_choose_cancel).setOnClickListener(listener);
    }
}
