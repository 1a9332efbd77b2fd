/*
 * Shows a bottom sheet with camera, album and cancel choices, launches the chosen source, and
 * turns the returned activity results into callbacks. A camera tap builds a new file path under
 * fileParentPath and starts an image capture that writes there; an album tap opens a one-image
 * picker under request code 3001. The host activity has to pass its results to
 * setActivityForResult, which routes camera results by the requestCode field and album or crop
 * results by 3001. When isCallCrop is set, the file from either source goes to ImageClipAct first,
 * and a successful crop returns through onCallCrop. Every callback carries the tag value.
 */
package com.ralrebex.im.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.im.kit.common.dialog.permission.ApplyPermissions;
import com.belritia.im.kit.model.camera.CameraDialogBean;
import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.utils.FileUtils;
import com.belritia.im.kit.utils.PermissionsCheckerUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.widget.recyclershowpic.config.XImgSelConfig;
import com.belritia.im.kit.widget.recyclershowpic.utils.XImageLoader;
import com.ralrebex.im.base.CropViewConfig;
import com.ralrebex.im.module.chat.module.common.ImageClipAct;

import com.ralrebex.im.module.chat.module.common.showpic.XSelectAct;
import com.ralrebex.sipua.R;

import java.io.File;

/**
 * 从相机或相册获取照片
 */
public class CameraDialog {
  private final String TAG = "CameraDialog";
  public Context context;
  private ICameraDialogCallBack callBack;
  private Dialog dialog;
  /**
   * 包含文件名的绝对路径
   */
  private String sourceFileAbs = "", cropFileAbs;
  /**
   * 文件名
   */
  private String fileName = "";
  /**
   * 文件的父目录，不包含文件名
   */
  private String fileParentPath;
  /**
   * 选择照片后是否裁剪
   */
  private boolean isCallCrop = false;

  /**
   * Used only to launch the camera. setActivityForResult recognises camera results by this value.
   */
  private int requestCode = 7001;
  /**
   * Returned unchanged with every callback; defaults to 0.
   */
  private int tag = 0;

  /**
   * Crop size passed to ImageClipAct as extras; both stay 0 until their setters run.
   */
  private int cropWidth;
  private int cropHeight;

  /**
   * @param context
   * @param listArry 字符串数组
   */
  public CameraDialog(Context context, String[] listArry, ICameraDialogCallBack callBack) {
    this.context = context;
    if (listArry != null) {
      int size = listArry.length;
    }
    this.callBack = callBack;
    // The dialog is built once here, and initCamearDialog does nothing if it already exists.
    initCamearDialog(context);
  }

  public void setRequestCode(int requestCode) {
    this.requestCode = requestCode;
  }

  public void setTag(int tag) {
    this.tag = tag;
  }

  public int getCropWidth() {
    return cropWidth;
  }

  public void setCropWidth(int cropWidth) {
    this.cropWidth = cropWidth;
  }

  public int getCropHeight() {
    return cropHeight;
  }

  public void setCropHeight(int cropHeight) {
    this.cropHeight = cropHeight;
  }

  /**
   * Same as the three-argument constructor, but also sets fileParentPath, which both camera
   * capture and cropping need; without it a camera tap only logs.
   */
  public CameraDialog(Context context, String[] listArry, String fileParentpath, ICameraDialogCallBack callBack) {
    this(context, listArry, callBack);
    this.fileParentPath = fileParentpath;
  }

  private void initCamearDialog(Context context) {
    if (dialog == null) {
      // A window of full screen width with bottom gravity and its own animation gives the dialog a
      // bottom-sheet look.
      dialog = new Dialog(context, R.style.dialog);
      LayoutInflater inflater = LayoutInflater.from(context);
      // The two-argument inflate attaches the layout to the throwaway LinearLayout and returns
      // that LinearLayout; findViewById still reaches the children.
      View view = inflater.inflate(R.layout.camera_dialog, new LinearLayout(context));
      TextView txtCamera = (TextView) view.findViewById(R.id.cameraTxt);
      TextView txtCancel = (TextView) view.findViewById(R.id.cancelTxt);
      TextView txtPhoto = (TextView) view.findViewById(R.id.photoTxt);
      txtCancel.setOnClickListener(dialogListener);
      txtCamera.setOnClickListener(dialogListener);
      txtPhoto.setOnClickListener(dialogListener);
      int width = DensityUtils.getScreenWith(context);
      LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
      Window w = dialog.getWindow();
      w.setGravity(Gravity.BOTTOM);
      w.setWindowAnimations(R.style.mypopwindow_anim_style);
      dialog.setContentView(view, fp);
      dialog.setCanceledOnTouchOutside(true);
    }

  }

  public void setFileParentPath(String fileParentPath) {
    this.fileParentPath = fileParentPath;
  }

  /**
   * 照片选择完之后是否裁剪，默认不裁剪
   *
   * @param isCall
   */
  public void setCallCrop(boolean isCall) {
    this.isCallCrop = isCall;
  }

  /**
   * context is cast to Activity, so the dialog must be built with an Activity; the result comes
   * back under the requestCode field.
   */
  private void callCamera() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sourceFileAbs)));
    ((Activity) context).startActivityForResult(intent, requestCode);
  }

  /**
   * 选择照片
   */
  public void callAlbum() {
    // 自定义图片加载器
    XImageLoader loader = new XImageLoader() {
      @Override
      public void load(Context context, String path, ImageView target) {
        Glide.with(context).load(path).into(target);
      }
    };

    // The picker allows one image and has no camera, preview or crop of its own; any cropping is
    // done later by callCrop.
    XImgSelConfig config = new XImgSelConfig.Builder(loader)
        // 确认按钮文字
        .btnConfirmText(context.getResources().getString(R.string.send))
        // 标题
        .title(context.getResources().getString(R.string.alnum))
        // 是否启动拍照
        .isCamera(false)
        // 最大图片选择数量
        .maxNum(1)
        .isPreview(false)
        .isCrop(false)
        .chooseForType(XSelectAct.FROM_HEAD).build();
    // 3001 is also the crop screen's request code, so setActivityForResult sends both kinds of
    // result to processAlbum.
    XSelectAct.open((Activity) context, config, 3001);
  }

  //回调
  public void setActivityForResult(CameraDialogBean cameraDialogBean) {
    if (cameraDialogBean == null) {
      return;
    }

    if (callBack == null) {
      return;
    }

    // This local shadows the field; the routing below compares it with this.requestCode to spot
    // camera results.
    int requestCode = cameraDialogBean.getRequestCode();
    int resultCode = cameraDialogBean.getResultCode();
    Intent data = cameraDialogBean.getIntent();

    // Both codes end without any callback.
    if (resultCode == 8813 || resultCode == Activity.RESULT_CANCELED) {
      return;
    }

    // 裁剪完成
    if (resultCode == CropViewConfig.CROP_SUCCESS) {
      // A crop success ends routing here whatever the request code: the cropped path is read from
      // the cropFileAbs extra and goes to onCallCrop.
      String path = data.getStringExtra("cropFileAbs");

      if (callBack != null) {
        callBack.onCallCrop(path, tag);
        return;
      }
    }

    // Camera results are recognised by the request code field; album and crop results by 3001.
    if (requestCode == this.requestCode) {
      processCamera();
    } else if (requestCode == 3001) {
      processAlbum(data);
    }
  }

  private void processCamera() {
    // Success is judged by whether a file exists at sourceFileAbs, since the capture writes to
    // that path and not into the result intent.
    File file = new File(sourceFileAbs);
    if (file.exists()) {
      if (!isCallCrop) {
        callBack.onCallCamera(sourceFileAbs, tag);
      } else {
        callCrop(sourceFileAbs);
      }
    } else {
      ArrowImLog.e(TAG, "---------------文件不存在---------------");
    }
  }

  private void processAlbum(Intent data) {
    String path = "";
    // The picker returns paths under "data" and only the first is used; for example ["/a.png",
    // "/b.png"] gives "/a.png".
    if (data.getStringArrayListExtra("data") != null) {
      path = data.getStringArrayListExtra("data").get(0);
    }

    // A cropFileAbs extra overrides the picker path; this covers crop results that arrive under
    // 3001 without CROP_SUCCESS.
    if (data.getStringExtra("cropFileAbs") != null) {
      path = data.getStringExtra("cropFileAbs");
    }

    // If neither extra gave a path, nothing is reported.
    if (StringUtils.isEmpty(path)) {
      return;
    }

    File file = new File(path);
    if (file.exists()) {
      if (!isCallCrop) {
        callBack.onCallAlbum(path, tag);
      } else {
        callCrop(path);
      }
    } else {
      ArrowImLog.e(TAG, "---------------文件不存在---------------");
    }
  }

  private void callCrop(String path) {
    // Example: fileParentPath "/pics" gives "/pics/" followed by the name from
    // FileUtils.getRandomPNG(). The crop screen is started under 3001, so its result comes back
    // through the CROP_SUCCESS branch or processAlbum.
    cropFileAbs = fileParentPath + "/" + FileUtils.getRandomPNG();
    Intent intent = new Intent(context, ImageClipAct.class);
    intent.putExtra("sourceFileAbs", path);
    intent.putExtra("cropFileAbs", cropFileAbs);
    intent.putExtra("cropType", 987);
    intent.putExtra("cropWidth", cropWidth);
    intent.putExtra("cropHeight", cropHeight);
    intent.putExtra("isHeadImg", true);
    ((Activity) context).startActivityForResult(intent, 3001);
  }

  /**
   * Each branch dismisses the sheet first. When showPermissionDialog returns true, the tap stops
   * there and nothing is launched.
   */
  private View.OnClickListener dialogListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.cameraTxt) {
        dialog.dismiss();
        if (PermissionsCheckerUtils.showPermissionDialog(context, "相机和存储", false, ApplyPermissions.CAMERA_STORAGE_PERMISSION)) {
          return;
        }

        // A new name on each tap puts every capture in its own file, and it is set before launch
        // because processCamera reads sourceFileAbs later.
        fileName = FileUtils.getRandomPNG();
        sourceFileAbs = fileParentPath + "/" + fileName;
        // The path is built before this check, so an empty fileParentPath leaves sourceFileAbs set
        // but never starts the camera.
        if (StringUtils.isEmpty(fileParentPath)) {
          Log.e(TAG, "---------------请设置文件保存路径---------------");
          return;
        }
        callCamera();
      } else if (id == R.id.photoTxt) {
        dialog.dismiss();
        if (PermissionsCheckerUtils.showPermissionDialog(context, "存储", false, ApplyPermissions.STORAGE_PERMISSION)) {
          return;
        }

        callAlbum();
      } else if (id == R.id.cancelTxt) {
        dialog.dismiss();
      }

    }
  };

  /**
   * The dialog already exists from construction, so this can be called straight away.
   */
  public void showDialog() {
    dialog.show();
  }

  /**
   * Each method receives the resulting file path and the value set with setTag.
   */
  public interface ICameraDialogCallBack {
    void onCallCamera(String path, int tag);

    void onCallAlbum(String path, int tag);

    void onCallCrop(String path, int tag);
  }
}
