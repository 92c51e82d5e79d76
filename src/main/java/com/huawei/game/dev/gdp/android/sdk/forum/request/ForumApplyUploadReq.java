/*
 * Copies the type name, uuid, length, extension and both hashes of an UploadImageData into fields,
 * then sends them with the method as form fields; toCreateUploadInfo has to run before
 * toTransferFormBody.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.request;

import com.huawei.game.dev.gdp.android.sdk.support.UploadType;
import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;
import com.huawei.hms.network.base.common.FormBody;

/**
 * Asks the server for an upload slot for one prepared file.
 */
public class ForumApplyUploadReq extends RequestBean {
    public static final String METHOD = "client.forum.upload.apply";

    @FieldMeta
    private String uploadType;

    @FieldMeta
    private String uuid;

    @FieldMeta
    private long fileLength;

    @FieldMeta
    private String extension;

    @FieldMeta
    private String hashMD5;

    @FieldMeta
    private String hashSha256;

    public void toCreateUploadInfo(UploadImageData data, UploadType type) {
        // name() sends the declared name of the enum constant.
        uploadType = type.name();
        uuid = data.getUuid();
        fileLength = data.getFileLength();
        extension = data.getExtension();
        hashMD5 = data.getHashMD5();
        hashSha256 = data.getHashSha256();
    }

    public String getMethod() {
        return METHOD;
    }

    public FormBody toTransferFormBody() {
        // fileLength goes out as decimal text, so 204800 is sent as "204800"; the other fields are
        // sent as stored.
        return new FormBody.Builder().add("method", METHOD).add("uploadType", uploadType).add("uuid", uuid)
            .add("fileLength", String.valueOf(fileLength)).add("extension", extension).add("hashMD5", hashMD5)
            .add("hashSha256", hashSha256).build();
    }
}
