/*
 * Records the result of one inspection item and submits it. onCreate takes the TaskItem from the
 * intent and reads the cached user and reason lists from preferences. It fills the spinner with
 * the reasons whose type matches the item's, behind a placeholder at position 0. On submit, the
 * "undone" state goes through htttppost as a plain form post. The "done" state needs a picture and
 * a real reason, then uploadImg compresses the image and sends a multipart request whose callback
 * reports back through the handler. With no network, both paths save an OfflineInfo record to the
 * local cache database instead and close the screen.
 */
package com.telrevo.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrevo.app.R;
import com.telrevo.app.db.AppCacheDBUtils;
import com.telrevo.app.model.BaseResponse;
import com.telrevo.app.model.OfflineInfo;
import com.telrevo.app.model.ReasonMethod;
import com.telrevo.app.model.TaskItem;
import com.telrevo.app.model.User;
import com.telrevo.app.model.commenResponse;
import com.telrevo.app.tools.JsonUtil;
import com.telrevo.app.tools.PictureUtil;
import com.telrevo.app.tools.ToastUtil;
import com.telrevo.app.tools.Utils;
import com.telrevo.app.widgets.TitleBar;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.utils.ActivityHelper;
import com.elterix.libcore.utils.PreferenceUtils;
import com.elterix.libcore.utils.StringUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消防
 */
public class Found2Activity extends ExtendActivity implements View.OnClickListener, TitleBar.OnTitleBarClickListener {
    /**
     * Request codes matched in onActivityResult to tell a gallery pick from a camera capture.
     */
    private final int IMAGE_OPEN = 1;         //打开图片标记
    private final int GET_DATA = 2;
    private final int TAKE_PHOTO = 3;   //拍摄照片
    private static final int TASK_BEGIN = 0x01;

    private RadioButton radio_btn_undone, radio_btn_done;
    private TextView item, address_level, sin;
    private ImageView image_state;
    /**
     * File path of the chosen or captured picture; empty until onActivityResult sets it, and the
     * "done" submit refuses to proceed while it is empty.
     */
    private String pathImage;
    /**
     * Text of the spinner entry last selected, which is the placeholder until the user picks a
     * reason.
     */
    private String why;
    private Spinner spinner;
    private TitleBar titleBar;
    /**
     * Camera output target, saved in onSaveInstanceState so it survives the activity being
     * recreated while the camera app is in front.
     */
    private Uri imageUri;
    private final OkHttpClient client = new OkHttpClient();
    private final static MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    private List<ReasonMethod> ReasonMethods = new ArrayList<>();
    /**
     * Backs the spinner adapter; index 0 is always the placeholder inserted after the reasons are
     * collected.
     */
    private List<String> list = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    /**
     * Taken from the "name" extra; may be null, in which case no item fields are shown or sent.
     */
    TaskItem mTaskItem;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found);
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        user = com.elterix.libcore.utils.JsonUtil.deSerializeString(
                PreferenceUtils.readStringValue(getActivity(), "user"), User.class);

        radio_btn_undone = (RadioButton) findViewById(R.id.radio_btn_undone);
        radio_btn_done = (RadioButton) findViewById(R.id.radio_done);
        image_state = (ImageView) findViewById(R.id.image_state);
        item = (TextView) findViewById(R.id.item);
        address_level = (TextView) findViewById(R.id.address_level);
        sin = (TextView) findViewById(R.id.sin);

        spinner = (Spinner) findViewById(R.id.spinner);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnTitleBarClickListener(this);

        mTaskItem = (TaskItem) getIntent().getSerializableExtra("name");
        // Removes every space from the stored JSON before parsing, including spaces inside the
        // reason texts themselves.
        String reasonMethodsJson = PreferenceUtils.readStringValue(getActivity(), "ReasonMethods").replace(" ", "");
        Gson gson = new Gson();
        // TypeToken supplies the generic List<ReasonMethod> type that fromJson cannot infer from a
        // raw class; an empty result yields null, handled below.
        ReasonMethods = gson.fromJson(reasonMethodsJson, new TypeToken<List<ReasonMethod>>() {
        }.getType());

        if (mTaskItem != null) {
            item.setText(mTaskItem.getItem());
            address_level.setText(mTaskItem.getAddress_level());
            sin.setText(mTaskItem.getUuid());
            // Appends the yy list of every entry whose type equals the item's type, so two
            // matching entries contribute both their lists in order.
            if (ReasonMethods != null && ReasonMethods.size() > 0) {
                for (int i = 0; i < ReasonMethods.size(); i++) {
                    if (ReasonMethods.get(i).getType().equals(mTaskItem.getItem_type())) {
                        list.addAll(ReasonMethods.get(i).getYy());
                    }
                }
            }
        }

        // Added after collecting, so it lands at index 0 even when no reasons matched; the submit
        // check treats position 0 as "nothing chosen".
        list.add(0, "故障原因");

        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android delivers an initial selection of position 0 when the spinner is laid
                // out, so why starts as the placeholder text.
                parent.setVisibility(View.VISIBLE);
                why = list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Debounces rapid repeated taps so one press cannot submit twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            // "Undone" hides the picture and reason controls; "done" shows them again.
            case R.id.radio_btn_undone:
                image_state.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
                break;
            case R.id.radio_done:
                image_state.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_login:

                // An undone item is sent without picture or reason checks; a done item needs both
                // a picture path and a non-placeholder reason before uploading.
                if (radio_btn_undone.isChecked()) {
                    htttppost();
                } else {
                    if (StringUtils.isEmpty(pathImage)) {
                        ToastUtil.show("请上传图片");
                    } else if (spinner.getSelectedItemPosition() == 0) {
                        ToastUtil.show("请选择故障原因");
                    } else {
                        uploadImg(pathImage);
                    }
                }

                break;
            case R.id.image_state:
                AddImageDialog();
                break;

            default:
                break;

        }
    }


    @Override
    public void OnLeft(View v) {
        finish();
    }

    @Override
    public void OnTitle(View v) {

    }

    @Override
    public void OnRight(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so a camera result after recreation still finds its
        // output file.
        outState.putParcelable("imageUri", imageUri);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery URI with an authority is resolved by querying the provider's DATA column for a
        // file path; one without an authority has its path used directly.
        if (resultCode == RESULT_OK && requestCode == IMAGE_OPEN) {
            //获取选择图片的Uri
            Uri uri = data.getData();
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                //查询选择图片
                Cursor cursor = getContentResolver().query(uri,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                //返回 没找到选择图片
                if (null == cursor) {
                    // Leaves pathImage unchanged and skips the preview refresh below.
                    return;
                }
                //光标移动至开头 获取图片路径
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    SNLoger.d("path:" + path);
                    pathImage = path;
                }
                cursor.close();
            } else {
                SNLoger.d("uri.getPath():" + uri.getPath());
                pathImage = uri.getPath();
            }
        }

        if (resultCode == RESULT_OK && requestCode == TAKE_PHOTO) {
            // The camera wrote the photo to imageUri chosen in AddImageDialog, so its file path
            // becomes the picture path.
            pathImage = imageUri.getPath();
            SNLoger.d("imageUri:" + imageUri.getPath());
        }

        // Runs for every result, including cancellations, so a previously chosen picture is
        // decoded again and redisplayed at full size.
        if (!TextUtils.isEmpty(pathImage)) {
            Bitmap addbmp = BitmapFactory.decodeFile(pathImage);
            if (addbmp != null) {
                image_state.setImageBitmap(addbmp);
            } else {
                SNLoger.d("addbmp is null");
            }
        }
    }

    /**
     * Not cancelable, so the dialog closes only through one of its three entries: 0 gallery, 1
     * camera, 2 dismiss.
     */
    public void AddImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("添加图片");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        String[] items = new String[]{"本地相册选择", "手机相机添加", "取消选择图片"};

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, IMAGE_OPEN);

                        break;

                    case 1:
                        dialog.dismiss();
                        // Prefixing the task id and item id gives each item its own file, e.g. id
                        // 12 and item id "5" give "125suishoupai_image.jpg"; a second capture for
                        // the same item overwrites it.
                        String name = "suishoupai_image.jpg";
                        if (mTaskItem != null) {
                            name = mTaskItem.getId() + mTaskItem.getItem_id() + name;
                        }
                        File outputImage = new File(Environment.getExternalStorageDirectory(), name);

                        imageUri = Uri.fromFile(outputImage);
                        Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intentPhoto, TAKE_PHOTO);

                        break;

                    case 2:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();

    }

    private void uploadImg(String path) {

        final OfflineInfo appInfo = new OfflineInfo();
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        File f = new File(path);
        if (f != null) {
            try {
                // Size logging is wrapped so an exception while measuring cannot stop the upload.
                SNLoger.d("image->" + PictureUtil.FormetFileSize(PictureUtil.getFileSize(f)) + "大小");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The compressed copy always goes to one fixed file, so each upload overwrites the
            // previous one; 30 is passed through to PictureUtil unchanged.
            String targetPath = Environment.getExternalStorageDirectory() + "/compressPic.png";
            String compressImage = PictureUtil.compressImage(path, targetPath, 30);
            File compressedPic = new File(compressImage);
            try {
                SNLoger.d("image->" + PictureUtil.FormetFileSize(PictureUtil.getFileSize(compressedPic)) + "大小");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sends the compressed file, not the original, as the "image" part, labelled
            // image/png.
            builder.addFormDataPart("image", compressedPic.getName(),
                    RequestBody.create(MEDIA_TYPE_PNG, compressedPic));

            // The offline record keeps the original path rather than the compressed copy.
            appInfo.setImage(path);
            SNLoger.d("image->" + compressImage);

        } else {
            SNLoger.d("image->没有发现图片");

        }

        // Item, check and type fields are added only when a task item was passed in; otherwise the
        // form carries just the image.
        if (mTaskItem != null) {
            item.setText(mTaskItem.getItem());
            builder.addFormDataPart("item_id", mTaskItem.getItem_id());
            appInfo.setItem_id(mTaskItem.getItem_id());
            SNLoger.d("item_id->" + mTaskItem.getItem_id());

            builder.addFormDataPart("check_id", mTaskItem.getId() + "");
            appInfo.setCheck_id(mTaskItem.getId() + "");
            SNLoger.d("check_id->" + mTaskItem.getId());

            // The chosen reason text travels in the item_type field.
            builder.addFormDataPart("item_type", why);
            appInfo.setWhy(why);
            SNLoger.d("item_type->" + why);

            if (radio_btn_undone.isChecked()) {
                builder.addFormDataPart("type", 0 + "");
                appInfo.setType(0 + "");
                SNLoger.d("type->0");

            } else {
                builder.addFormDataPart("type", 1 + "");
                appInfo.setType(1 + "");
                SNLoger.d("type->1");
            }
        }
        // Offline, the record is stored with the user id in the cache database and the screen
        // closes; the multipart body is never sent.
        if (!Utils.isNetworkAvailable(getActivity())) {
            appInfo.setUser_id(user.getId());
            AppCacheDBUtils.addAppCache(getActivity(), appInfo);
            ToastUtil.show("提交离线成功");
            finish();
            return;
        }
        
        RequestBody requestBody = builder.build();

        Request request = new Request.Builder()
                .url("http://inspection.example/firesecurity/api/firesecurity.php?act=post_item")
                .post(requestBody)
                .build();

        // enqueue delivers callbacks on a background thread, so results are posted to the handler:
        // what 0 for failure, 1 with the response text in obj.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                SNLoger.d("上传失败0:e.getLocalizedMessage() = " + e.getLocalizedMessage());
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {

                String result = null;
                try {
                    // The body can be read only once; an IOException leaves result null, which is
                    // reported as a failure.
                    result = response.body().string();
                    SNLoger.d("response data:" + result);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (!StringUtils.isEmpty(result)) {
                    Message msg = handler.obtainMessage(1);
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(0);
                }

            }
        });
    }

    /**
     * Submits an item without a picture: the offline record gets an empty image, and online the
     * fields go as an ordinary form post.
     */
    private void htttppost() {
        final OfflineInfo appInfo = new OfflineInfo();
        if (mTaskItem != null) {
            appInfo.setItem_id(mTaskItem.getItem_id());
            appInfo.setCheck_id(mTaskItem.getId() + "");
            appInfo.setImage("");
            appInfo.setWhy(why);
            if (radio_btn_undone.isChecked()) {
                appInfo.setType(0 + "");
            } else {
                appInfo.setType(1 + "");
            }
        }

        if (!Utils.isNetworkAvailable(getActivity())) {
            appInfo.setUser_id(user.getId());
            AppCacheDBUtils.addAppCache(getActivity(), appInfo);
            ToastUtil.show("提交离线成功");
            finish();
            return;
        }
        RequestParams params = new RequestParams.Builder()
                .setTag(mTag)
                .setParser(new GsonParser<>(commenResponse.class))
                .setUrl("http://inspection.example/firesecurity/api/firesecurity.php?act=post_item")
                .setParams(new HashMap<String, String>() {
                    {
                        if (mTaskItem != null) {
                            put("item_id", mTaskItem.getItem_id());
                            put("check_id", mTaskItem.getId() + "");

                        }
                        if (radio_btn_undone.isChecked()) {
                            put("type", 0 + "");
                        } else {
                            put("type", 1 + "");
                        }
                        // why may still be the placeholder text here, since the undone path never
                        // requires a reason.
                        put("item_type", why);

                    }
                })
                .build();
        mRequestManager.post(params, new OnResponseListener<commenResponse>() {
            @Override
            public void onSuccess(commenResponse response) {
                // Success toasts and closes the screen directly, unlike the upload path, which
                // opens SuccessActivity.
                if (response.getMsgId() == 0) {
                    ToastUtil.show("提交成功");
                    finish();
                } else {
                    ToastUtil.show("" + response.getMessage());
                }

            }

            @Override
            public void onFailure(int errCode, String message) {
                SNLoger.d("fail::" + errCode + "{" + message + "}");
                ToastUtil.show("提交失败");
            }
        });
    }

    /**
     * Created without a Looper, so it runs on the thread that built the activity; this is how the
     * upload callback's results get back to the views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    ToastUtil.show("提交失败");

                    break;

                case 1:
                    String result = (String) msg.obj;
                    // A null result means the text could not be parsed as a BaseResponse and is
                    // reported as a failure; msgId 0 opens SuccessActivity and closes this screen.
                    BaseResponse mBaseResponse = JsonUtil.getInstance().deSerializeString(result, BaseResponse.class);
                    if (mBaseResponse != null) {
                        SNLoger.d("response data--->" + com.elterix.libcore.utils.JsonUtil.serializeObject(mBaseResponse));
                        if (mBaseResponse.getMsgId() == 0) {
                            ActivityHelper.startActivity(getActivity(), SuccessActivity.class);
                            finish();
                        } else {
                            ToastUtil.show(mBaseResponse.getMessage());
                        }
                    } else {
                        ToastUtil.show("提交失败");
                    }

                    break;

                default:
                    break;

            }
        }
    };
}
