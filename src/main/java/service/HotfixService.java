/*
 * Updates localized UI strings from a versioned language patch on a CDN. downloadHotPatchPath
 * fetches a version history, parseVersionHistory maps each entry to a VersionInfo, and
 * selectPatchFileName compares that entry with the local file in the hotfix directory by name, MD5
 * and size. applyHotfix then either downloads the chosen file, which replaces the local one, or
 * rereads the local file. In both cases parsePatchJson copies the current language's strings into
 * CacheManager's languageMap. Empty names and the "done" marker both keep the local file, and any
 * download failure also falls back to it.
 */
package service;

import android.content.Context;
import android.text.TextUtils;

import storage.FileHelper;
import app.config.ApiUrls;
import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.common.okhttp.DownloadListener;
import com.calvero.common.okhttp.OkHttpManager;
import com.calvero.common.okhttp.UploadListener;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.LogUtil2;
import com.calvero.common.utils.Md5Util;
import com.calvero.common.utils.PayloadWrapper;

import cache.CacheManager;
import model.VersionInfo;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// 本地语言资源热修复
public class HotfixService extends ServiceBase {
    /**
     * Default hosts, used when SafeApi is unset and env is neither 1 nor 2.
     */
    private static String globalHost = "https://static.intl-cdn.example/";

    private static String cnHost = "https://static.cn-cdn.example/";

    /**
     * Built once at class load from PlatInfo.getAppId(), so the app id must be available before
     * this class is first used; versionFileDir below works the same way.
     */
    private static final String languageVersionPath =
            "/language_version/android/" + PlatInfo.getAppId() + "/version_history.json";

    private static final String versionFileDir =
            "/language_version/android/version_file/" + PlatInfo.getAppId() + "/";

    /**
     * Read once at class load. Later environment changes on CALVERO are not seen by getHotfixHost.
     */
    private static int env = CALVERO.getInstance().getEnv();

    /**
     * Returns the file to download, "" when the map has no usable entry for the key, or "done"
     * when the local file already matches. The name is key-version.json, e.g. key default with
     * version 12 gives default-12.json. A local file with another name means a different version
     * is listed. With the same name the MD5s decide, compared ignoring case, and the size
     * comparison runs only when either MD5 is empty.
     */
    private String getLangVersionFileName(Map<String, VersionInfo> map, String language, File file) {
        LogUtil2.info("[HotfixService]", "getLangVersionFileName:", language);
        if (!map.containsKey(language)) {
            return "";
        }
        VersionInfo versionInfo = map.get(language);
        if (versionInfo == null || TextUtils.isEmpty(versionInfo.getVersion())) {
            return "";
        }
        String fileName = language + "-" + versionInfo.getVersion() + ".json";
        if (file == null) {
            return fileName;
        }
        if (!file.getName().equals(fileName)) {
            LogUtil2.warn("[HotfixService]", "has local file,but has new file too.");
            return fileName;
        }
        String localFileMd5 = Md5Util.getFileMd5(file);
        String fileMd5 = versionInfo.getMd5();
        LogUtil2.debug("[HotfixService]", "fileMd5:", fileMd5);
        LogUtil2.info("[HotfixService]", "localMd5:", localFileMd5);
        if (!TextUtils.isEmpty(localFileMd5) && !TextUtils.isEmpty(fileMd5)) {
            if (localFileMd5.equalsIgnoreCase(fileMd5)) {
                LogUtil2.warn("[HotfixService]", "md5:has the same file.");
                return "done";
            }
            return fileName;
        }
        LogUtil2.warn("[HotfixService]", "local file md5 or file md5 is empty!");
        return compareLocalFileSize(file, fileName, versionInfo);
    }

    private File findLocalHotfixFile(Context context) {
        File localFile = null;
        List<File> localFileList = FileHelper.listFiles(context, "hotfix");
        if (localFileList != null && localFileList.size() > 0) {
            // Only the first listed file is considered, so the directory is expected to hold at
            // most one patch; downloadHotPatchFile deletes the old one before writing the new one.
            localFile = localFileList.get(0);
            LogUtil2.info("[HotfixService]", "local file name:", localFile.getName());
        }
        return localFile;
    }

    /**
     * The patch is an object keyed by language code, each block holding string pairs. Only the
     * block for the current supported language is read; empty values are skipped and existing keys
     * are overwritten. Parse errors are swallowed, and whatever was put before the failure stays
     * in the map.
     */
    private void parsePatchJson(Context context, String patchContent) {
        try {
            JSONObject jsonObj = new JSONObject(patchContent);
            JSONObject localeJson = JsonUtils.optJSONObject(jsonObj, LanguageUtil.getSupportedLanguage(context));
            if (localeJson != null) {
                Iterator<String> keyIterator = localeJson.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    String value = JsonUtils.optString(localeJson, key);
                    if (!TextUtils.isEmpty(value)) {
                        CacheManager.getInstance().languageMap.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects each top-level key to map to an object holding an "md5" string and one version key
     * whose value is the file size. For example, {"default":{"md5":"ab12","12":2048}} yields
     * default with version 12, size 2048 and md5 ab12. If several non-md5 keys exist, the last one
     * iterated wins. Any parse error discards the whole result and returns null, as does empty
     * input.
     */
    private Map<String, VersionInfo> parseVersionHistory(String versionJson) {
        if (TextUtils.isEmpty(versionJson)) {
            return null;
        }
        Map<String, VersionInfo> resultMap = new HashMap<>();

        try {
            JSONObject versionHistory = new JSONObject(versionJson);
            Iterator<String> languageKeys = versionHistory.keys();
            while (languageKeys.hasNext()) {
                String language = languageKeys.next();
                JSONObject languageJson = versionHistory.getJSONObject(language);
                Iterator<String> fileKeys = languageJson.keys();
                VersionInfo versionInfo = new VersionInfo();
                while (fileKeys.hasNext()) {
                    String fileField = fileKeys.next();
                    if ("md5".equals(fileField)) {
                        versionInfo.setMd5(languageJson.getString("md5"));
                    } else {
                        long size = languageJson.getLong(fileField);
                        versionInfo.setVersion(fileField);
                        versionInfo.setSize(size);
                    }
                }
                resultMap.put(language, versionInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("[HotfixService]", "parse path error:", e.toString());
            return null;
        }
        return resultMap;
    }

    private void readPatchFile(Context context, File file) {
        LogUtil2.info("[HotfixService]", "read patch file.");
        String patchContent = FileHelper.readText(file);
        if (!TextUtils.isEmpty(patchContent)) {
            parsePatchJson(context, patchContent);
        }
    }

    /**
     * An empty name means nothing needs downloading or the version list was unusable, so the local
     * file, if any, is loaded instead.
     */
    private void applyHotfix(Context context, String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            downloadHotPatchFile(context, fileName);
        } else {
            File localFile = findLocalHotfixFile(context);
            if (localFile != null) {
                readPatchFile(context, localFile);
            }
        }
    }

    private String compareLocalFileSize(File file, String fileName, VersionInfo versionInfo) {
        // Used only when an MD5 is missing: a size that differs from the listed size means the
        // file is fetched again.
        if (FileHelper.getFileSize(file.getAbsolutePath()) != versionInfo.getSize()) {
            LogUtil2.error("[HotfixService]", "local file size not equal new file.");
            return fileName;
        }
        LogUtil2.warn("[HotfixService]", "has the same file.");
        return "done";
    }

    private void downloadHotPatchFile(Context context, String fileName) {
        LogUtil2.info("[HotfixService]", "start download patch,file :", fileName);
        File hotfixDir = PayloadWrapper.getDir(context, "hotfix");

        OkHttpManager okHttpManager = OkHttpManager.getInstance();
        // The file is fetched from the same host and build type as the version list.
        String url = getHotfixHost() + ApiUrls.getBuildType() + versionFileDir + fileName;
        okHttpManager.enqueueDownload(url, null, new UploadListener() {
            @Override
            public void onFailed(long downloadSize) {
                LogUtil2.error("[HotfixService]", "downloadHotPatchFile onDownloadFailed:" + downloadSize);
                // 走到这里只能读原文件，没有区别
                File localFile = findLocalHotfixFile(context);
                // On failure the old local file is still loaded, so strings from the previous
                // patch stay in effect.
                if (localFile != null && localFile.exists()) {
                    readPatchFile(context, localFile);
                }
            }

            @Override
            public void onStream(InputStream inputStream, long length) {
                LogUtil2.info("[HotfixService]", "downloadHotPatchFile onDownloadSuccess..." + length);

                // The old patch is removed before the new one is written, keeping the directory to
                // a single file for findLocalHotfixFile.
                File localFile = findLocalHotfixFile(context);
                if (localFile != null && localFile.exists()) {
                    // 删除原文件
                    FileHelper.deleteFile(localFile.getAbsolutePath());
                }
                File file = new File(hotfixDir, fileName);
                FileHelper.writeStream(file, inputStream);
                // The stream is fully written to disk before it is read back and parsed.
                readPatchFile(context, file);
            }
        });
    }

    private String selectPatchFileName(Context context, Map<String, VersionInfo> map) {
        LogUtil2.info("[HotfixService]", "start get download file name.");
        if (map == null || map.size() == 0) {
            LogUtil2.error("[HotfixService]", "No patch path.");
            return "";
        }
        File localFile = findLocalHotfixFile(context);

        // Try the "3.32.31" entry first, then fall back to "default"
        String filename = getLangVersionFileName(map, "3.32.31", localFile);
        // A match on the first entry ends the search with "", so applyHotfix reloads the local
        // file; default is only tried when the first entry gives no name.
        if ("done".equals(filename)) return "";
        if (!TextUtils.isEmpty(filename)) return filename;

        filename = getLangVersionFileName(map, "default", localFile);
        if ("done".equals(filename)) return "";
        return filename;
    }

    public static String getHotfixHost() {
        // A non-empty SafeApi value overrides every environment choice.
        if (!TextUtils.isEmpty(PlatInfo.getValue("SafeApi"))) return PlatInfo.getValue("SafeApi");
        // env 1 selects the QA host, env 2 the dev host
        if (PlatInfo.isCn()) {
            if (env == 1) {
                return "https://static-qa.cn-cdn.example/";
            }
            return env == 2 ? "https://static-dev.cn-cdn.example/" : cnHost;
        } else if (env == 1) {
            return "https://static-qa.intl-cdn.example/";
        } else {
            return env == 2
                            ? "https://static-dev.intl-cdn.example/"
                            : globalHost;
        }
    }

    public void downloadHotPatchPath(Context context) {
        LogUtil2.info("[HotfixService]", "start downloadHotPatchPath");
        OkHttpManager okHttpManager = OkHttpManager.getInstance();
        String url = getHotfixHost() + ApiUrls.getBuildType() + languageVersionPath;
        okHttpManager.downloadFileByLine(url, "", "", null, 0L, new DownloadListener() {
            @Override
            public void onFailed(long downloadSize) {
                LogUtil2.error("[HotfixService]", "downloadHotPatchPath onDownloadFailed:" + downloadSize);
                // Without a version list, the local patch file, if present, is still applied.
                applyHotfix(context, "");
            }

            @Override
            public void onFinished(File file, String resultData, long length) {
                LogUtil2.info("[HotfixService]", "downloadHotPatchPath onDownloadSuccess.");
                // The reply text is parsed here; a null map from a failed parse makes
                // selectPatchFileName return "", so the local file is used.
                Map<String, VersionInfo> map = parseVersionHistory(resultData);
                String fileName = selectPatchFileName(context, map);
                applyHotfix(context, fileName);
            }

            @Override
            public void onProgressChanged(int code) {
                // 下载状态回调
            }
        });
    }
}
