/*
 * Settings screen with two actions, a version check and a cache clear. Tapping the version row
 * sends HDKTStudentApplication.VERCODE to PublicDataControl.checkVer. On success it parses a
 * VerModel and offers a download through UpdataUtil.updateApk. Tapping the cache row asks for
 * confirmation, clears the cache with CacheCleanUtil, then shows the size reported afterwards.
 */
package cyxf.com.hdktstudent.page.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.HDKTStudentApplication;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.model.VerModel;
import cyxf.com.hdktstudent.utils.CacheCleanUtil;
import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.UpdataUtil;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;

public class SetActivity extends BaseActivity {
    @Mapping(defaultValue = "设置", value = R.id.title)
    private TextView title;
    @Mapping(R.id.back)
    private ImageView back;
    @Mapping(R.id.vertv)
    private TextView vertv;
    @Mapping(R.id.ver)
    private LinearLayout ver;
    @Mapping(R.id.cleantv)
    private TextView cleantv;
    @Mapping(R.id.clean)
    private LinearLayout clean;
    private PublicDataControl pdc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Binding happens before init because init uses every @Mapping field.
        setMapping(this);
        init();
    }

    public void init() {
        pdc = new PublicDataControl(this);
        title.setText("设置");
        // Shows the installed version as StaticMethod.getVer returns it.
        vertv.setText(StaticMethod.getVer(this));
        ver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdc.checkVer(HDKTStudentApplication.VERCODE, new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        // The dialog opens on every onSucc call; nothing in this callback compares
                        // version codes.
                        debugE(response.toString());
                        // Inside this callback, ver is the parsed VerModel and hides the
                        // LinearLayout field of the same name. It is final so that the download
                        // button's listener can read its URL.
                        final VerModel ver = getGson().fromJson(response.toString(), VerModel.class);
                        new AlertDialog.Builder(This)
                                .setTitle("新版本提示")
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setMessage(ver.getDescription())
                                .setPositiveButton("下载新版本", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        UpdataUtil.updateApk(This, ver.getUrl());
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Closes the dialog without starting a download.
                                        dialogInterface.cancel();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onFail(String response) {
                        showMsg(response);
                    }
                });
            }
        });
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(This)
                        .setTitle("是否要清除缓存")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CacheCleanUtil
                                        .clearAllCache(This);
                                // The size is read after clearAllCache returns, so the label shows
                                // what is left and not the size before clearing.
                                cleantv.setText(CacheCleanUtil
                                        .getTotalCacheSize(This));
                            }
                        })
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
    }

}
