package com.torrotro.edm.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.utils.dialog.ConfirmDialog;
import com.torrotro.edm.utils.dialog.DialogFactory;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.VersionEntity;

/**
 * Start-up work of the main screen and the update check.
 */
public class AppInitializer {

    /** Runs the update check quietly: only the newest version code is stored ("version_code"). */
    public static void init(Context context) {
        check(context.getApplicationContext(), false);
    }

    /**
     * Asks the server for the newest version, stores its code, then offers a newer one than the
     * installed app (OK opens its download address) or says the app is up to date.
     */
    public static void checkUpdate(Context context) {
        check(context, true);
    }

    private static void check(final Context context, final boolean answer) {
        new AsyncTask<Void, Void, VersionEntity>() {
            @Override
            protected VersionEntity doInBackground(Void... voids) {
                ExecuteResult<VersionEntity> result = CommandManagerMy.getVersion();
                VersionEntity version = result.getCode() != 0 ? null : result.getRes();
                if (version != null) {
                    PrefsHelper.getEditor(context).putInt("version_code", version.getVersionCode()).commit();
                }
                return version;
            }

            @Override
            protected void onPostExecute(VersionEntity version) {
                if (!answer) return;
                if (version == null) {
                    AppUtil.showToast(context, "检查更新失败,请检查网络或稍后再试");
                } else if (version.getVersionCode() > DeviceUtil.getVersionCode(context)) {
                    offer(context, version);
                } else {
                    AppUtil.showToast(context, "已是最新版本");
                }
            }
        }.execute();
    }

    private static void offer(final Context context, final VersionEntity version) {
        ConfirmDialog dialog = DialogFactory.create(context);
        dialog.setup("发现新版本", "新版本 " + version.getVersionName() + ",是否更新?", "更新", "取消");
        dialog.setOkListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClickDialog(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
            }
        });
    }
}
