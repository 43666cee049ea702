/*
 * Collects front and back photos of an identity document and submits them, or shows the verified
 * name and ID number. initViews reads the state argument. State 1 shows the verified layout and
 * asks BankCardPresenter2 for real-name info, which arrives in onErrorReceived. Any other state
 * shows the upload form, with the fail message for state 2. Tapping a photo opens
 * ImagePickerPopup, which starts the camera or the gallery; onActivityResult loads the picture,
 * shows it and stores a saved image code for that side. Once both codes exist, submit uploads
 * them, and onFailure or onResultReceived handles the reply.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.redpacketsdk.contract.CodeContract;
import com.easemob.redpacketsdk.utils.ErrorManager;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.presenter2.BankCardPresenter2;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.util.ClickUtils;
import com.easemob.redpacketui.util.ImageUtils;
import com.easemob.redpacketui.widget.ImagePickerPopup;

import java.io.File;

public class VerifyIdentityFragment extends BaseFragment implements
        View.OnClickListener, CodeContract.CodeCallback, HintMessageDialog.HintMessageCallback {

    private Button submitButton;
    private ImageView frontImageView;
    private ImageView backImageView;
    private TextView stateText;

    /**
     * Static, so the camera target path outlives a recreated fragment instance in the same
     * process; onActivityResult reads it for request code 2.
     */
    private static String pendingPhotoPath = "";
    /**
     * Per initViews, 1 shows the verified layout and 2 also shows failMessage on the upload form.
     */
    private int verifyState;
    private ImagePickerPopup photoDialog;
    /**
     * Tells onActivityResult which side the next picture is for; the image taps set it before the
     * picker opens.
     */
    private boolean isFrontSelected = true;

    /**
     * Set to true by onFailure and back to false by onResultReceived.
     */
    public static boolean submitted = false;
    /**
     * Codes returned by ImageUtils.saveBitmap; submission is enabled only when both sides have
     * one.
     */
    private String frontImageCode = "";
    private String backImageCode = "";
    private String failMessage = "";

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    /**
     * 初始化页面数据
     *
     * @param verifyState 认证状态值
     */
    public static VerifyIdentityFragment newInstance(int verifyState, String failMessage) {
        VerifyIdentityFragment fragment = new VerifyIdentityFragment();
        Bundle args = new Bundle();
        args.putInt("args_verify_state", verifyState);
        args.putString("args_verify_fail_message", failMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_verify_dentity;
    }

    /**
     * The upload views are bound only when the state is not 1, so on the verified layout
     * submitButton and both image views stay null.
     */
    @Override
    protected void initViews(View baseView, Bundle savedInstanceState) {

        if (getArguments() != null) {
            verifyState = getArguments().getInt("args_verify_state");
            failMessage = getArguments().getString("args_verify_fail_message");
        }

        if (verifyState != 1) {
            baseView.findViewById(R.id.layout_no_verify).setVisibility(View.VISIBLE);
            frontImageView = (ImageView) baseView.findViewById(R.id.iv_vi_front_picture);
            backImageView = (ImageView) baseView.findViewById(R.id.iv_vi_behind_picture);
            submitButton = (Button) baseView.findViewById(R.id.btn_submit_review);
            stateText = (TextView) baseView.findViewById(R.id.tv_vi_upload_state);
            submitButton.setEnabled(false);
            submitButton.setOnClickListener(this);
            frontImageView.setOnClickListener(this);
            backImageView.setOnClickListener(this);
            if (verifyState == 2) {
                stateText.setText(failMessage);
            }
        } else {
            baseView.findViewById(R.id.layout_no_verify).setVisibility(View.GONE);
            baseView.findViewById(R.id.layout_pass_verify).setVisibility(View.VISIBLE);
            // 拉取认证信息
            ((CodeContract.CodeView) presenter).queryRealNameInfo();
        }

    }

    /**
     * 打开相机
     */
    public void openCamera() {
        // Needs a photo directory from ErrorManager; when it is null, an SD card toast shows
        // instead. The path is saved before the camera starts because the camera writes the
        // picture to EXTRA_OUTPUT.
        try {
            File dir = ErrorManager.getInstance().getPhotoDir();
            if (dir != null) {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(dir, ErrorManager.getInstance().getPhotoFileName());
                pendingPhotoPath = file.getAbsolutePath();
                Uri imageUri = Uri.fromFile(file);
                cameraIntent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, 2);
            } else {
                showToast(context.getString(R.string.error_sd_card));
            }
        } catch (ActivityNotFoundException e) {
            // If no app can take the picture, the exception is logged and nothing else happens.
            e.printStackTrace();
        }
    }

    /**
     * 打开相册选择照片
     */
    public void openAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The gallery result comes back under request code 3, with the picked item's Uri in data.
        startActivityForResult(intent, 3);
    }

    /**
     * Sets the alpha of the whole activity window, from 0 to 1; showPhotoDialog dims it to 0.2 and
     * the popup's dismiss listener restores 1.0.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * 获取照片回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: reads the picture from pendingPhotoPath, shows it, saves it to get the
        // code for the selected side, then re-checks submission.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            final Bitmap bitmap = ImageUtils.loadCompressedBitmap(pendingPhotoPath);
            if (isFrontSelected) { //正面照
                frontImageView.setImageBitmap(bitmap);
                frontImageCode = ImageUtils.saveBitmap(context, bitmap);
                updateSubmitState();
            } else { //反面照
                backImageView.setImageBitmap(ImageUtils.loadCompressedBitmap(pendingPhotoPath));
                backImageCode = ImageUtils.saveBitmap(context, bitmap);
                updateSubmitState();
            }
        }
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            // 有 authority 时通过内容提供者查询文件路径，否则直接使用 Uri 的路径
            if (!TextUtils.isEmpty(imageUri.getAuthority())) {
                // Looks up the file path in the MediaStore DATA column; a null cursor, an empty
                // result or a missing column ends with a not-found toast.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(imageUri, filePathColumn, null, null, null);
                if (cursor == null) {
                    showToast(context.getString(R.string.error_not_find_picture));
                } else {
                    String photoPath = null;
                    try {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            if (columnIndex >= 0) {
                                photoPath = cursor.getString(columnIndex);
                            }
                        }
                    } finally {
                        // Closed in finally, so the cursor is released even if reading throws.
                        cursor.close();
                    }
                    if (photoPath == null) {
                        showToast(context.getString(R.string.error_not_find_picture));
                        return;
                    }
                    final Bitmap bitmap = ImageUtils.loadCompressedBitmap(photoPath);
                    if (isFrontSelected) { //正面照
                        frontImageView.setImageBitmap(bitmap);
                        frontImageCode = ImageUtils.saveBitmap(context, bitmap);
                        updateSubmitState();
                    } else { //反面照
                        backImageView.setImageBitmap(bitmap);
                        backImageCode = ImageUtils.saveBitmap(context, bitmap);
                        updateSubmitState();
                    }
                }
            } else { // 分别通过Uri获取本地图片显示
                final Bitmap bitmap = ImageUtils.loadCompressedBitmap(imageUri.getPath());
                if (isFrontSelected) { //正面照
                    frontImageView.setImageBitmap(bitmap);
                    frontImageCode = ImageUtils.saveBitmap(context, bitmap);
                    updateSubmitState();
                } else { //反面照
                    backImageView.setImageBitmap(bitmap);
                    backImageCode = ImageUtils.saveBitmap(context, bitmap);
                    updateSubmitState();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        final int id = v.getId();
        // Sends both image codes and shows loading; both onFailure and onResultReceived hide it
        // again.
        if (id == R.id.btn_submit_review) {
            ((CodeContract.CodeView) presenter).uploadIdPhoto(frontImageCode, backImageCode);
            showLoading();
        }
        if (id == R.id.iv_vi_front_picture) {
            isFrontSelected = true;
            showPhotoDialog(frontImageView);
        }
        if (id == R.id.iv_vi_behind_picture) {
            isFrontSelected = false;
            showPhotoDialog(backImageView);
        }
    }

    /**
     * getPresenter calls this, so each call builds a new BankCardPresenter2.
     */
    public CodeContract.CodeView<CodeContract.CodeCallback> createPresenter() {
        return new BankCardPresenter2();
    }

    /**
     * 显示认证信息
     *
     * @param realName 姓名
     * @param idCode   身份证号
     */
    @Override
    public void onErrorReceived(String realName, String idCode) {
        ((TextView) getView().findViewById(R.id.tv_vi_real_name)).setText(realName);
        ((TextView) getView().findViewById(R.id.tv_vi_id_card)).setText(idCode);
    }

    /**
     * 认证请求成功回调
     */
    @Override
    public void onFailure(String message) {
        // Locks the form: the button and both images stop responding and the button shows the
        // review text. The hint dialog reports back through onNetworkRetry, which does nothing, or
        // onConfirmExit, which goes back.
        submitted = true;  // 已经提交了信息
        hideLoading();
        submitButton.setEnabled(false);
        frontImageView.setClickable(false);
        backImageView.setClickable(false);
        submitButton.setText(R.string.msg_review_going);
        HintMessageDialog hintMessageDialog = HintMessageDialog.newInstance(getString(R.string.upload_success_review_going), 102);
        hintMessageDialog.setCallback(this);
        if (getActivity() != null) {
            hintMessageDialog.show(obtainFragmentManager(getActivity()), "HintMessageDialog");
        }
    }

    @Override
    public void onNetworkRetry() {

    }

    @Override
    public void onConfirmExit() {
        getActivity().onBackPressed();
    }

    /**
     * 失败具体信息
     */
    @Override
    public void onResultReceived(String mResult, String message) {
        // Clears the flag, ends loading and shows the presenter's message.
        submitted = false;
        hideLoading();
        showToast(message);
    }

    /**
     * 展示提交具体信息
     */
    @Override
    public void onCodeReceived(String tips, String message) {
        showToast(message);
    }

    /**
     * 显示照片选择提示框
     */
    public void showPhotoDialog(View parent) {
        // The popup is built once and reused; either choice starts the camera or the gallery and
        // then dismisses it, which restores the window alpha.
        if (photoDialog == null) {
            photoDialog = new ImagePickerPopup(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_choose_camera) {
                        openCamera();
                    }
                    if (v.getId() == R.id.tv_choose_album) {
                        openAlbum();
                    }
                    photoDialog.dismiss();
                }
            });
            photoDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0f);
                }
            });
        }
        setWindowAlpha(0.2f);
        photoDialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public BaseView getPresenter() {
        return createPresenter();
    }

    /**
     * 更新发送按钮状态
     */
    public void updateSubmitState() {
        // Enables submission only when both sides have a code, and hides the state line along with
        // any fail message; the button is never disabled again here.
        if (TextUtils.isEmpty(frontImageCode) || TextUtils.isEmpty(backImageCode)) {
            return;
        }
        submitButton.setEnabled(true);
        stateText.setVisibility(View.GONE);
    }

}
