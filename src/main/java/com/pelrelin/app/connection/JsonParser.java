/*
 * Turns JSON response text from the server into the app's model objects and plain lists. Most
 * parsers build a JSONObject from the text, walk its optional "data" array in order, and map each
 * element into one model object. Required keys are read with get methods, so a missing or mistyped
 * key throws JSONException and aborts the whole parse; the opt helpers return defaults for absent
 * or null keys instead. The only shared state is the static month-name table, which is only read
 * here. loadPathMap is the one method that reads a file rather than text.
 */
package com.pelrelin.app.connection;

import android.content.Context;
import android.text.TextUtils;

import com.pelrelin.app.BoxInfo;
import com.pelrelin.app.CloudFile;
import com.pelrelin.app.FileInfo;
import com.pelrelin.app.FileEntry;
import com.pelrelin.app.FileList;
import com.pelrelin.app.FileOperationStatus;
import com.pelrelin.app.ListResult;
import com.pelrelin.app.PictureItem;
import com.pelrelin.app.RecordInfo;
import com.pelrelin.app.ResultInfo;
import com.pelrelin.app.ShareFileItem;
import com.pelrelin.app.TransferStats;
import com.pelrelin.app.base.DeviceInfo;
import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.base.SyncInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import share.system.Logger;

public class JsonParser {
    /**
     * Maps month numbers 1 to 12 to string resource IDs; parseLibraryGroupList uses it to turn the
     * month part of a group name into a localized label.
     */
    private static final Map monthNames = new MonthNames();

    /**
     * Returns false when the key is absent or holds JSON null; otherwise getBoolean throws if the
     * value cannot be read as a boolean.
     */
    public static boolean optBoolean(JSONObject json, String key) throws JSONException {
        boolean value;
        if (!json.isNull(key)) {
            value = json.getBoolean(key);
        } else {
            value = false;
        }
        return value;
    }

    /**
     * Returns 0 when the key is absent or holds JSON null, so a real 0 and a missing value look
     * the same to callers.
     */
    public static int optInt(JSONObject json, String key) throws JSONException {
        int value;
        if (!json.isNull(key)) {
            value = json.getInt(key);
        } else {
            value = 0;
        }
        return value;
    }

    /**
     * Returns -1 only when the key is absent. has() is true for an explicit JSON null, so a null
     * value reaches getInt and throws. Malformed text throws from the constructor.
     */
    public static int getJsonIntOrMinusOne(String text, String key) throws JSONException {
        JSONObject root = new JSONObject(text);
        int value;
        if (root.has(key)) {
            value = root.getInt(key);
        } else {
            value = -1;
        }
        return value;
    }

    /**
     * Delegates unchanged, so callers also get -1 for a missing key.
     */
    public static int getInt(String text, String key) throws JSONException {
        return getJsonIntOrMinusOne(text, key);
    }

    /**
     * Logs the whole response before parsing; a missing key throws rather than returning a
     * default.
     */
    public static String getString(String text, String key) throws JSONException {
        Logger.log(FileList.class, "json:" + text);
        return new JSONObject(text).getString(key);
    }

    /**
     * Gives an empty string for an absent or null key and also for the literal text "null" in any
     * letter case, e.g. "NULL" becomes "".
     */
    public static String optString(JSONObject json, String key) throws JSONException {
        String value;
        if (json.isNull(key)) {
            value = "";
        } else {
            value = json.getString(key);
            if (value.equalsIgnoreCase("null")) {
                value = "";
            }
        }
        return value;
    }

    /**
     * Copies the elements in list order into a JSON array; an empty list yields "[]".
     */
    public static String toJsonArrayString(ArrayList list) {
        JSONArray array = new JSONArray();
        int index = 0;
        while (index < list.size()) {
            array.put(list.get(index));
            ++index;
        }
        return array.toString();
    }

    /**
     * Groups entries named "<group>-<month>" into ListResult objects, whose error field holds the
     * group prefix and whose items hold one ResultInfo per entry. Only consecutive runs with the
     * same prefix merge: "2020-01","2020-03","2019-12" gives groups 2020 (two entries) and 2019
     * (one), while "2020-01","2019-12","2020-03" gives three groups. Returns null, not an empty
     * list, when data is missing or empty. A name without '-' throws
     * ArrayIndexOutOfBoundsException, and a month outside 1..12 finds no table entry and fails on
     * unboxing.
     */
    public static ArrayList parseLibraryGroupList(Context context, String text) throws JSONException {
        StringBuffer currentGroup;
        int index = 0;
        JSONObject root = new JSONObject(text);
        ArrayList groups = null;
        if (root.has("data")) {
            JSONArray data = root.getJSONArray("data");
            int length = data.length();
            if (length > 0) {
                currentGroup = new StringBuffer("");
                groups = new ArrayList();
                while (index < length) {
                    JSONObject item = ((JSONObject) data.get(index));
                    String name = item.getString("name");
                    String[] parts = name.split("-");
                    // Entries are named "<group>-<month>"; start a new group when the prefix changes
                    if (currentGroup.length() == 0 || parts[0].compareToIgnoreCase(currentGroup.toString()) != 0) {
                        // The buffer is reused across entries, so it is cleared before the new
                        // prefix is stored.
                        currentGroup.delete(0, currentGroup.length());
                        currentGroup.append(parts[0]);
                        ListResult group = new ListResult();
                        group.error = parts[0];
                        group.items = new ArrayList();
                        groups.add(group);
                    }
                    ResultInfo entry = new ResultInfo();
                    // The month part is parsed as an int, so "03" and "3" both map to the March
                    // resource.
                    entry.name = context.getString(((int) ((Integer) monthNames.get(Integer.valueOf(Integer.parseInt(parts[1]))))));
                    entry.path = name;
                    // The entry's status carries the item count from the response.
                    entry.status = item.getInt("count");
                    int lastGroup = groups.size() - 1;
                    ((ListResult) groups.get(lastGroup)).items.add(entry);
                    ++index;
                }
            }
        }
        return groups;
    }

    /**
     * Returns an empty list, not null, when data is absent, so callers can iterate without a null
     * check.
     */
    public static ArrayList parseSearchResult(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        ArrayList result = new ArrayList();
        if (root.has("data")) {
            JSONArray data = root.getJSONArray("data");
            int index = 0;
            while (index < data.length()) {
                JSONObject item = ((JSONObject) data.get(index));
                FileInfo info = new FileInfo();
                info.id = item.getString("path");
                info.size = item.getLong("modifyTime");
                info.name = item.getString("type");
                info.path = item.getString("name");
                info.modifiedTime = item.getLong("size");
                info.hash = item.getString("ext");
                result.add(info);
                ++index;
            }
        }
        return result;
    }

    /**
     * total only sets the initial capacity; the list holds exactly as many items as the data
     * array, whatever total says. A negative total makes the ArrayList constructor throw.
     */
    public static ArrayList parseImageFileList(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        int total = root.getInt("total");
        ArrayList result = new ArrayList(total);
        if (root.has("data")) {
            JSONArray data = root.getJSONArray("data");
            int index = 0;
            while (index < data.length()) {
                JSONObject item = ((JSONObject) data.get(index));
                SyncInfo info = new SyncInfo();
                // SyncInfo takes "dir" as title, "type" as file name, "name" as download URL, "ext" as
                // file hash, "isadd" as status, "size" as bytes downloaded and "modifyTime" as total size.
                info.setTitle(item.getString("dir"));
                info.setFileName(item.getString("type"));
                info.setDownloadUrl(item.getString("name"));
                info.setSavePath(item.getString("path"));
                info.setFileHash(item.getString("ext"));
                info.setStatus(item.getString("isadd"));
                info.setBytesDownloaded(item.getLong("size"));
                long modifyTime = item.getLong("modifyTime");
                info.setTotalSize(modifyTime);
                result.add(info);
                ++index;
            }
        }
        return result;
    }

    /**
     * Reads the fields straight from the top-level object; every key is required.
     */
    public static FileEntry parseFileInfo(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        FileEntry item = new FileEntry();
        item.createTime = root.getLong("createTime");
        item.dir = root.getString("dir");
        item.name = root.getString("name");
        item.path = root.getString("path");
        item.type = root.getString("type");
        item.visitTime = root.getLong("visitTime");
        item.modifyTime = root.getLong("modifyTime");
        item.ext = root.getString("ext");
        item.size = root.getLong("size");
        item.mode = root.getInt("mode");
        return item;
    }

    /**
     * Drops entries whose "isadd" is 0 and keeps entries without that key. For example, three
     * entries with isadd 1, 0 and missing yield two items.
     */
    public static ArrayList parseFileList(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        int total = root.getInt("total");
        ArrayList result = new ArrayList(total);
        if (root.has("data")) {
            JSONArray data = root.getJSONArray("data");
            int index = 0;
            while (index < data.length()) {
                JSONObject entry = ((JSONObject) data.get(index));
                FileEntry item = new FileEntry();
                item.createTime = entry.getLong("createTime");
                item.dir = entry.getString("dir");
                item.name = entry.getString("name");
                item.path = entry.getString("path");
                item.type = entry.getString("type");
                item.visitTime = entry.getLong("visitTime");
                item.modifyTime = entry.getLong("modifyTime");
                item.ext = entry.getString("ext");
                item.size = entry.getLong("size");
                item.mode = entry.getInt("mode");
                if (entry.has("isadd")) {
                    item.isAdd = entry.getInt("isadd");
                    if (item.isAdd == 0) {
                        // The index has to advance before continue, or the loop would revisit the
                        // same entry forever.
                        ++index;
                        continue;
                    }
                }
                result.add(item);
                ++index;
            }
        }
        return result;
    }

    /**
     * Builds the same FileInfo shape as parseSearchResult, except that the name is always the
     * constant "file" instead of a value from the entry.
     */
    public static ArrayList parseFileItems(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        ArrayList result = new ArrayList();
        if (root.has("data")) {
            JSONArray data = root.getJSONArray("data");
            int index = 0;
            while (index < data.length()) {
                JSONObject item = ((JSONObject) data.get(index));
                FileInfo info = new FileInfo();
                info.id = item.getString("path");
                info.size = item.getLong("modifyTime");
                info.name = "file";
                info.path = item.getString("name");
                info.modifiedTime = item.getLong("size");
                info.hash = item.getString("ext");
                result.add(info);
                ++index;
            }
        }
        return result;
    }

    /**
     * Reads the same ten fields as parseFileInfo, but from the nested "info" object; a missing
     * "info" throws.
     */
    public static FileEntry parseUploadFile(String text) throws JSONException {
        JSONObject info = new JSONObject(text).getJSONObject("info");
        FileEntry item = new FileEntry();
        item.createTime = info.getLong("createTime");
        item.dir = info.getString("dir");
        item.name = info.getString("name");
        item.path = info.getString("path");
        item.type = info.getString("type");
        item.visitTime = info.getLong("visitTime");
        item.modifyTime = info.getLong("modifyTime");
        item.ext = info.getString("ext");
        item.size = info.getLong("size");
        item.mode = info.getInt("mode");
        return item;
    }

    /**
     * Returns the top-level "info" value boxed as a Long.
     */
    public static Long parseDiskSpace(String text) throws JSONException {
        return Long.valueOf(new JSONObject(text).getLong("info"));
    }

    /**
     * Returns the response's "result" integer as read; a missing key throws.
     */
    public static int parseUploadCode(String text) throws JSONException {
        int result = new JSONObject(text).getInt("result");
        if (result == 0) {
            result = 0;
        }
        return result;
    }

    public static String parsePath(String text) throws JSONException {
        return new JSONObject(text).getString("path");
    }

    /**
     * Fills a DeviceInfo from the top-level keys; every key is required.
     */
    public static DeviceInfo parseShareInfo(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        DeviceInfo info = new DeviceInfo();
        info.setAllowPublicAccess(root.getInt("allowpublicaccess"));
        info.setId(root.getString("id"));
        info.setIsDir(root.getInt("isdir"));
        info.setIsValid(root.getInt("isvalid"));
        info.setLocation(root.getString("location"));
        info.setUrl(root.getString("url"));
        info.setName(root.getString("name"));
        return info;
    }

    /**
     * Returns an empty list when data is absent. Entries come out in reverse array order, e.g. [a,
     * b, c] yields c, b, a.
     */
    public static ArrayList parseShareList(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        ArrayList result = new ArrayList();
        if (root.has("data")) {
            JSONArray data = root.getJSONArray("data");
            // Walk the array backwards so the newest entries come first
            int index = data.length() - 1;
            while (index >= 0) {
                JSONObject entry = ((JSONObject) data.get(index));
                ShareFileItem item = new ShareFileItem();
                item.allowPublicAccess = entry.getInt("allowpublicaccess");
                item.id = entry.getString("id");
                item.isDir = entry.getInt("isdir");
                item.isValid = entry.getInt("isvalid");
                item.location = entry.getString("location");
                item.name = entry.getString("name");
                item.url = entry.getString("url");
                item.viewMode = entry.getString("viewmode");
                item.ext = entry.getString("ext");
                item.size = entry.getLong("size");
                item.modifyTime = entry.getLong("modifyTime");
                result.add(item);
                --index;
            }
        }
        return result;
    }

    /**
     * One PictureItem per data element in array order; each of the six keys must be present.
     */
    public static ArrayList parseGroupFiles(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        ArrayList result = new ArrayList();
        if (root.has("data")) {
            JSONArray data = root.getJSONArray("data");
            int index = 0;
            while (index < data.length()) {
                JSONObject entry = ((JSONObject) data.get(index));
                PictureItem item = new PictureItem();
                item.modifyTime = entry.getLong("modifyTime");
                item.name = entry.getString("name");
                item.path = entry.getString("path");
                item.size = entry.getLong("size");
                item.ext = entry.getString("ext");
                item.hash = entry.getString("hash");
                result.add(item);
                ++index;
            }
        }
        return result;
    }

    /**
     * title takes the path, createTime the "max" value, and modifyTime max minus "used", e.g. max
     * 100 and used 30 give 70.
     */
    public static ArrayList parseDiskSpaceInfoList(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        ArrayList result = new ArrayList();
        if (root.has("data")) {
            JSONArray data = root.getJSONArray("data");
            int index = 0;
            while (index < data.length()) {
                JSONObject entry = ((JSONObject) data.get(index));
                RecordInfo record = new RecordInfo();
                record.title = entry.getString("path");
                record.createTime = entry.getLong("max");
                record.modifyTime = record.createTime - entry.getLong("used");
                result.add(record);
                ++index;
            }
        }
        return result;
    }

    /**
     * "data" is read as a string and parsed a second time as a JSON array. A missing data key
     * throws rather than producing an empty list.
     */
    public static ArrayList parseStringList(String text) throws JSONException {
        ArrayList result = new ArrayList();
        JSONObject root = new JSONObject(text);
        JSONArray array = new JSONArray(root.getString("data"));
        int length = array.length();
        int index = 0;
        while (index < length) {
            result.add(array.getString(index));
            ++index;
        }
        return result;
    }

    /**
     * Builds one CloudFile per element. Every key is optional, so fields whose key is absent keep
     * the CloudFile defaults.
     */
    public static ArrayList parseTransferTasks(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        ArrayList result = new ArrayList();
        if (root.has("data")) {
            JSONArray data = root.getJSONArray("data");
            int index = 0;
            while (index < data.length()) {
                JSONObject entry = ((JSONObject) data.get(index));
                CloudFile file = new CloudFile();
                if (entry.has("local_path")) {
                    file.localPath = entry.getString("local_path");
                }
                if (entry.has("request_id")) {
                    file.requestId = entry.getString("request_id");
                }
                if (entry.has("remote_path")) {
                    file.remotePath = entry.getString("remote_path");
                }
                if (entry.has("ctime")) {
                    // ctime is in seconds and is scaled to milliseconds, e.g. 1700 becomes
                    // 1700000.
                    file.createTime = entry.getLong("ctime") * 1000;
                }
                // The name is the text after the last '/' of the local path, falling back to the
                // remote path when the local one is empty. "/a/b.txt" gives "b.txt"; a path with
                // no slash is kept whole, because lastIndexOf returns -1 and the substring starts
                // at 0.
                if (TextUtils.isEmpty(file.localPath)) {
                    file.name = file.remotePath.substring(file.remotePath.lastIndexOf("/") + 1);
                } else {
                    file.name = file.localPath.substring(file.localPath.lastIndexOf("/") + 1);
                }
                if (entry.has("filetype")) {
                    if ("d".equalsIgnoreCase(entry.getString("filetype"))) {
                        file.fileType = "folder";
                    } else {
                        file.fileType = "file";
                    }
                }
                // Only files get an extension: "a.tar.gz" gives "gz" and "readme" gives "". A
                // trailing dot, as in "a.", leaves the extension untouched.
                if (file.fileType.equalsIgnoreCase("file")) {
                    int dotIndex = file.name.lastIndexOf(".");
                    if (dotIndex >= 0 && file.name.length() > dotIndex + 1) {
                        file.extension = file.name.substring(dotIndex + 1);
                    } else if (dotIndex < 0) {
                        file.extension = "";
                    }
                }
                if (entry.has("size")) {
                    file.size = entry.getLong("size");
                }
                if (entry.has("status")) {
                    // Known status words map to codes 0 to 3, and success also sets progress to
                    // 0xA. Any other word leaves status at its prior value.
                    String status = entry.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        file.status = 0;
                        file.progress = 0xA;
                    } else if (status.equalsIgnoreCase("failed")) {
                        file.status = 1;
                    } else if (status.equalsIgnoreCase("pending")) {
                        file.status = 2;
                    } else if (status.equalsIgnoreCase("processing")) {
                        file.status = 3;
                    }
                }
                // errCode is read only when no status word changed status from -1. A code from 0
                // to 999 sets progress to 0xA. Any other code, e.g. 1001, sets progress to 0 and
                // stores the code.
                boolean hasStatus = file.status != -1;
                if (!hasStatus && entry.has("errCode")) {
                    int errCode = entry.getInt("errCode");
                    if (errCode >= 0 && errCode < 1000) {
                        file.progress = 0xA;
                    } else {
                        file.progress = 0;
                        file.errCode = errCode;
                    }
                }
                if (entry.has("relevant_path")) {
                    String relevantPath = entry.getString("relevant_path");
                    if (relevantPath != null && relevantPath.contains("/")) {
                        // Keeps the text from the last '/' onward, slash included, e.g. "/x/y"
                        // gives "/y"; a value without a slash is ignored.
                        file.relevantPath = relevantPath.substring(relevantPath.lastIndexOf("/"));
                    }
                }
                result.add(file);
                ++index;
            }
        }
        return result;
    }

    /**
     * Copies ten top-level values into TransferStats; every key is required, and "canceled" and
     * "finished" must be integers.
     */
    public static TransferStats parseSearchStatus(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        TransferStats stats = new TransferStats();
        stats.totalBytes = root.getLong("matchCount");
        stats.doneBytes = root.getLong("totalSize");
        stats.sentBytes = root.getLong("folderCount");
        stats.receivedBytes = root.getInt("canceled");
        stats.state = root.getInt("finished");
        stats.startTime = root.getLong("startTime");
        stats.title = root.getString("path");
        stats.url = root.getString("folder");
        stats.speed = root.getLong("fileCount");
        stats.remaining = root.getLong("start");
        return stats;
    }

    /**
     * Every key is required; "result" must be an integer.
     */
    public static BoxInfo parseFileServerInfo(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        BoxInfo info = new BoxInfo();
        info.url = root.getString("fileDownloadUrl");
        info.name = root.getString("fileUploadUrl");
        info.md5 = root.getString("reqKey");
        info.localPath = root.getString("message");
        info.size = root.getInt("result");
        return info;
    }

    /**
     * Maps each groupTime to its photos. LinkedHashMap keeps the groups in data order. A repeated
     * groupTime replaces the earlier list but keeps its first position. A group without "photos"
     * maps to an empty list.
     */
    public static LinkedHashMap parseGalleryMonthMap(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        LinkedHashMap groups = new LinkedHashMap();
        if (root.has("data")) {
            JSONArray data = root.getJSONArray("data");
            int index = 0;
            while (index < data.length()) {
                ArrayList photos = new ArrayList();
                JSONObject group = ((JSONObject) data.get(index));
                String groupTime = group.getString("groupTime");
                if (group.has("photos")) {
                    JSONArray photoArray = group.getJSONArray("photos");
                    Logger.log(JsonParser.class, "monthtime:" + groupTime + ",size:" + photoArray.length());
                    int photoIndex = 0;
                    while (photoIndex < photoArray.length()) {
                        JSONObject photo = ((JSONObject) photoArray.get(photoIndex));
                        GalleryThumbBean bean = new GalleryThumbBean();
                        bean.setLocalPath(photo.getString("name"));
                        bean.setName(photo.getString("path"));
                        bean.setDateAdded(photo.getInt("size"));
                        long modifyTime = photo.getLong("modifyTime");
                        bean.setFileSize(modifyTime);
                        bean.setAlbumName(photo.getString("hash"));
                        // Each bean also records the group key it belongs to.
                        bean.fileType = groupTime;
                        photos.add(bean);
                        ++photoIndex;
                    }
                }
                groups.put(groupTime, photos);
                ++index;
            }
        }
        return groups;
    }

    /**
     * Returns null when data is absent and otherwise keeps only entries whose ext equals "vcf" in
     * any case, so "VCF" is kept and "txt" skipped.
     */
    public static List parseContactFileList(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        ArrayList result = null;
        if (root.has("data")) {
            result = new ArrayList();
            JSONArray data = root.getJSONArray("data");
            int index = 0;
            while (index < data.length()) {
                JSONObject entry = ((JSONObject) data.get(index));
                if (entry.getString("ext").equalsIgnoreCase("vcf")) {
                    FileEntry item = new FileEntry();
                    item.name = entry.getString("name");
                    item.path = entry.getString("path");
                    item.modifyTime = entry.getLong("modifyTime");
                    item.ext = entry.getString("ext");
                    item.size = entry.getLong("size");
                    result.add(item);
                }
                ++index;
            }
        }
        return result;
    }

    /**
     * Every field is required; string and integer keys must have matching types or getString and
     * getInt throw.
     */
    public static FileOperationStatus parseOperateFileStatus(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        FileOperationStatus status = new FileOperationStatus();
        status.success = root.getInt("success");
        status.canceled = root.getInt("canceled");
        status.finishedPath = root.getString("finishedPath");
        status.totalCount = root.getInt("totalCount");
        status.finished = root.getInt("finished");
        status.operating = root.getString("operating");
        status.result = root.getInt("result");
        status.operated = root.getInt("operated");
        return status;
    }

    /**
     * The path is baseDir + fileName joined as plain strings, so baseDir needs its own trailing
     * separator. Lines are joined without line breaks before parsing. The map is keyed by each
     * JSON value, not by its key, and points to baseDir plus that value: with baseDir "/d/",
     * {"a":"img/x.png"} gives "img/x.png" -> "/d/img/x.png". Equal values collapse into one entry,
     * and a non-string value throws ClassCastException.
     */
    public static Map loadPathMap(String baseDir, String fileName) throws IOException, JSONException {
        HashMap map = new HashMap();
        StringBuilder content = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(baseDir + fileName));
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            } else {
                content.append(line);
            }
        }
        reader.close();
        JSONObject root = new JSONObject(content.toString());
        Iterator keys = root.keys();
        while (keys.hasNext()) {
            String key = ((String) keys.next());
            String fullPath = baseDir + ((String) root.get(key));
            map.put((String) root.get(key), fullPath);
        }
        return map;
    }
}
