/*
 * Sends forum requests for publishing, replying, deleting, loading topics, voting, liking and
 * image upload, each as a POST form body to ConstantKeys.jfas, and turns each typed response into
 * calls on a caller-supplied callback. Every request builds its form body from the request object,
 * reports it through HttpExecutor.reportRequest, then runs through executeRequest, whose task is
 * completed on the main looper; static per-operation handlers attached as complete, success and
 * failure listeners decode the body. Most public methods first call checkNetwork, which shows a
 * toast and returns false when offline; the method then stops and the callback is never invoked.
 * Image upload has two stages: applyUpload prepares the image and asks the server for an upload
 * slot, then startImageUpload PUTs the file to the returned URL, recording progress as a state
 * number on the UploadImageData. The class is a singleton and keeps no mutable state of its own.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.service;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.ForumPublishPostReq;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.ForumPublishPostRes;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.PublishPostData;
import com.huawei.game.dev.gdp.android.sdk.forum.request.CreateVoteReq;
import com.huawei.game.dev.gdp.android.sdk.forum.request.ForumApplyUploadReq;
import com.huawei.game.dev.gdp.android.sdk.forum.request.ForumDeleteCommentReq;
import com.huawei.game.dev.gdp.android.sdk.forum.request.ForumDeletePostReq;
import com.huawei.game.dev.gdp.android.sdk.forum.request.ForumDeleteTopicReq;
import com.huawei.game.dev.gdp.android.sdk.forum.request.ForumReplyPostReq;
import com.huawei.game.dev.gdp.android.sdk.forum.request.ForumTopicPostReq;
import com.huawei.game.dev.gdp.android.sdk.forum.request.ForumTopicProfilesReq;
import com.huawei.game.dev.gdp.android.sdk.forum.request.JoinVoteReq;
import com.huawei.game.dev.gdp.android.sdk.forum.request.LikeReq;
import com.huawei.game.dev.gdp.android.sdk.forum.request.UploadImageData;
import com.huawei.game.dev.gdp.android.sdk.forum.response.CreateVoteRsp;
import com.huawei.game.dev.gdp.android.sdk.forum.response.ForumAppUploadRes;
import com.huawei.game.dev.gdp.android.sdk.forum.response.ForumCommonRsp;
import com.huawei.game.dev.gdp.android.sdk.forum.response.ForumReplyCommentResp;
import com.huawei.game.dev.gdp.android.sdk.forum.response.ForumReplyPostResp;
import com.huawei.game.dev.gdp.android.sdk.forum.response.ForumTopicProfilesResp;
import com.huawei.game.dev.gdp.android.sdk.forum.response.JoinVoteRes;
import com.huawei.game.dev.gdp.android.sdk.forum.response.UploadHeader;
import com.huawei.game.dev.gdp.android.sdk.forum.response.UploadResult;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.DeleteVoteRsp;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.ForumDeleteVoteReq;
import com.huawei.game.dev.gdp.android.sdk.http.HttpExecutor;
import com.huawei.game.dev.gdp.android.sdk.http.HttpRequest;
import com.huawei.game.dev.gdp.android.sdk.http.HttpResponse;
import com.huawei.game.dev.gdp.android.sdk.support.ConstantKeys;
import com.huawei.game.dev.gdp.android.sdk.support.AppContextHolder;
import com.huawei.game.dev.gdp.android.sdk.support.CollectionUtils;
import com.huawei.game.dev.gdp.android.sdk.support.CreateVoteCallback;
import com.huawei.game.dev.gdp.android.sdk.support.DeleteVoteCallback;
import com.huawei.game.dev.gdp.android.sdk.support.FileDeleteUtils;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.JoinVoteListener;
import com.huawei.game.dev.gdp.android.sdk.support.LikeCallback;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.NetworkHelper;
import com.huawei.game.dev.gdp.android.sdk.support.ResultCallback;
import com.huawei.game.dev.gdp.android.sdk.support.ToastUtil;
import com.huawei.game.dev.gdp.android.sdk.support.TopicCallback;
import com.huawei.game.dev.gdp.android.sdk.support.UploadImageUtil;
import com.huawei.game.dev.gdp.android.sdk.support.UploadType;
import com.huawei.game.dev.gdp.android.sdk.support.ValueListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.network.base.common.FormBody;
import com.huawei.hms.network.file.api.Progress;
import com.huawei.hms.network.file.api.Response;
import com.huawei.hms.network.file.api.exception.NetworkException;
import com.huawei.hms.network.file.upload.api.BodyRequest;
import com.huawei.hms.network.file.upload.api.FileEntity;
import com.huawei.hms.network.file.upload.api.FileUploadCallback;
import com.huawei.hms.network.file.upload.api.PutRequest;
import com.huawei.hms.network.file.upload.api.UploadManager;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * forum请求类
 */
public class ForumService {
    private static final String TAG = "ForumService";

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private ForumService() {
    }

    /**
     * Returns the shared instance; the JVM initialises SingletonHolder on the first call, so the
     * instance is built lazily and exactly once without explicit locking.
     */
    public static ForumService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Created during SingletonHolder's class initialisation, which the JVM runs at most once.
         */
        private static final ForumService INSTANCE = new ForumService();
    }

    /**
     * Runs for every finished task and reports onComplete only when the task was unsuccessful. A
     * failed request can therefore trigger both onComplete and onError.
     */
    private static void handlePublishPostComplete(DeleteVoteCallback deleteVoteCallback, Task<HttpResponse> task) {
        Logger.info(TAG, "publishPost Complete");
        // A null task is treated like a failed one, so onComplete still fires.
        if (task == null || !task.isSuccessful()) {
            deleteVoteCallback.onComplete();
        }
    }

    /**
     * A null body calls onError, an unsuccessful body calls onFailure with the numeric return
     * code, and success passes the new post id on.
     */
    private static void handlePublishPostResponse(DeleteVoteCallback deleteVoteCallback, HttpResponse response) {
        ForumPublishPostRes res = (ForumPublishPostRes) response.getBody();
        if (res == null) {
            deleteVoteCallback.onError();
        } else if (!res.isSuccess()) {
            // The return code arrives as a string and is expected to be a decimal number; a code
            // of "1001" reaches onFailure as the int 1001.
            deleteVoteCallback.onFailure(Integer.parseInt(res.getRtnCode()));
        } else {
            deleteVoteCallback.onSuccess(res.getPostId());
        }
    }

    /**
     * The exception itself is not passed on; the caller only learns that an error occurred, and
     * for the same task handlePublishPostComplete has already called onComplete.
     */
    private static void handlePublishPostFailure(DeleteVoteCallback deleteVoteCallback, Exception e) {
        deleteVoteCallback.onError();
    }

    /**
     * Only logs; the caller learns the outcome from the success or failure listener.
     */
    private static void handleDeletePostComplete(Task<HttpResponse> task) {
        Logger.info(TAG, "delete post Complete");
    }

    /**
     * Only a success code leads to onSuccess. A null body, a null return code or a non-success
     * code is just logged, so the callback receives no call at all in those cases; onFailure comes
     * only from the exception path.
     */
    private static void handleDeletePostResponse(ResultCallback resultCallback, HttpResponse response) {
        ForumCommonRsp rsp = (ForumCommonRsp) response.getBody();
        if (rsp == null || rsp.getRtnCode() == null) {
            Logger.error(TAG, "delete post get null resp");
            return;
        }
        if (rsp.isSuccess()) {
            resultCallback.onSuccess();
        } else {
            Logger.error(TAG, "delete post get " + rsp.getRtnCode() + " resp");
        }
    }

    /**
     * Transport failures are the only route to onFailure for a delete; the exception itself is not
     * forwarded.
     */
    private static void handleDeletePostFailure(ResultCallback resultCallback, Exception e) {
        resultCallback.onFailure();
    }

    private static void handleDeleteTopicComplete(Task<HttpResponse> task) {
        Logger.info(TAG, "delete topic Complete");
    }

    /**
     * Same decision as deleting a post: onSuccess on a success code, and otherwise a log line with
     * no callback.
     */
    private static void handleDeleteTopicResponse(ResultCallback resultCallback, HttpResponse response) {
        ForumCommonRsp rsp = (ForumCommonRsp) response.getBody();
        if (rsp == null || rsp.getRtnCode() == null) {
            Logger.error(TAG, "delete topic get null resp");
            return;
        }
        if (rsp.isSuccess()) {
            resultCallback.onSuccess();
        } else {
            Logger.error(TAG, "delete topic get " + rsp.getRtnCode() + " resp");
        }
    }

    private static void handleDeleteTopicFailure(ResultCallback resultCallback, Exception e) {
        resultCallback.onFailure();
    }

    private static void handleTopicProfilesComplete(Task<HttpResponse> task) {
        Logger.info(TAG, "getTopicProfiles Complete");
    }

    /**
     * The order of checks matters: a missing body or missing profile is tested before the return
     * code. So a reply with code "1001" and no profile yields onRefresh, while code "1001" with a
     * profile yields onError("1001"). Only code "0" with a profile reaches onTopicLoaded.
     */
    private static void handleTopicProfilesResponse(TopicCallback topicCallback, HttpResponse response) {
        ForumTopicProfilesResp resp = (ForumTopicProfilesResp) response.getBody();
        if (resp == null || resp.getTopicProfile() == null) {
            topicCallback.onRefresh();
        } else if (!String.valueOf(0).equals(resp.getRtnCode())) {
            topicCallback.onError(resp.getRtnCode());
        } else if (resp.getTopicProfile() == null) {
            topicCallback.onRefresh();
        } else {
            topicCallback.onTopicLoaded(resp.getTopicProfile());
        }
    }

    /**
     * A transport failure is reported the same way as an empty reply, through onRefresh, so the
     * callback cannot tell the two apart.
     */
    private static void handleTopicProfilesFailure(TopicCallback topicCallback, Exception e) {
        topicCallback.onRefresh();
    }

    private static void handleJoinVoteComplete(Task<HttpResponse> task) {
        Logger.info(TAG, "join vote Complete");
    }

    /**
     * A null body is logged and the listener is not called. Otherwise the success flag comes from
     * isSuccess and the whole response is handed over, so the listener also gets the body when the
     * code is failing.
     */
    private static void handleJoinVoteResponse(JoinVoteListener joinVoteListener, HttpResponse response) {
        JoinVoteRes res = (JoinVoteRes) response.getBody();
        if (res == null) {
            Logger.warn(TAG, "join vote response is null");
            return;
        }
        joinVoteListener.onJoinVoteResult(res.isSuccess(), res);
    }

    /**
     * On a transport failure the listener still receives a non-null response, a freshly
     * constructed empty JoinVoteRes, together with false.
     */
    private static void handleJoinVoteFailure(JoinVoteListener joinVoteListener, Exception e) {
        joinVoteListener.onJoinVoteResult(false, new JoinVoteRes());
    }

    private static void handleCreateVoteComplete(Task<HttpResponse> task) {
        Logger.info(TAG, "create vote Complete");
    }

    /**
     * Same shape as the join-vote handler: a null body is only logged, and any other body is
     * forwarded with its isSuccess flag.
     */
    private static void handleCreateVoteResponse(CreateVoteCallback createVoteCallback, HttpResponse response) {
        CreateVoteRsp res = (CreateVoteRsp) response.getBody();
        if (res == null) {
            Logger.warn(TAG, "create vote response is null");
            return;
        }
        createVoteCallback.onCreateVoteResult(res.isSuccess(), res);
    }

    /**
     * Passes an empty CreateVoteRsp so the callback's second argument is not null on failure.
     */
    private static void handleCreateVoteFailure(CreateVoteCallback createVoteCallback, Exception e) {
        createVoteCallback.onCreateVoteResult(false, new CreateVoteRsp());
    }

    /**
     * As with publishing, onComplete fires only for a null or unsuccessful task, so a failed
     * delete reaches the callback twice, through onComplete and onError.
     */
    private static void handleDeleteVoteComplete(DeleteVoteCallback deleteVoteCallback, Task<HttpResponse> task) {
        Logger.debug(TAG, "deleteVote Complete");
        if (task == null || !task.isSuccessful()) {
            deleteVoteCallback.onComplete();
        }
    }

    /**
     * Success is decided by the return code being exactly "0", not by isSuccess. Success reports
     * 0L because this response supplies no id; any other code is parsed to an int for onFailure,
     * so it is expected to be numeric.
     */
    private static void handleDeleteVoteResponse(DeleteVoteCallback deleteVoteCallback, HttpResponse response) {
        // The body is cast to DeleteVoteRsp, the response class deleteVote builds its request
        // with, and held through its ForumCommonRsp supertype.
        ForumCommonRsp rsp = (DeleteVoteRsp) response.getBody();
        if (rsp == null) {
            deleteVoteCallback.onError();
        } else if (!String.valueOf(0).equals(rsp.getRtnCode())) {
            deleteVoteCallback.onFailure(Integer.parseInt(rsp.getRtnCode()));
        } else {
            deleteVoteCallback.onSuccess(0L);
        }
    }

    /**
     * A transport failure gives onError, the same outcome as a null body.
     */
    private static void handleDeleteVoteFailure(DeleteVoteCallback deleteVoteCallback, Exception e) {
        deleteVoteCallback.onError();
    }

    /**
     * The LikeReq is handed back with each result. A null body is logged and the listener hears
     * nothing; otherwise isSuccess, the raw return code and the error message go through as they
     * are.
     */
    private static void handleLikeResponse(LikeCallback.Listener callback, LikeReq likeReq, HttpResponse response) {
        ForumCommonRsp body = (ForumCommonRsp) response.getBody();
        if (body == null) {
            Logger.warn(TAG, "like req response is null");
            return;
        }
        callback.onLikeResult(likeReq, body.isSuccess(), body.getRtnCode(), body.getErrMsg());
    }

    /**
     * On a transport failure the code is the literal string "unknown" and the message is the
     * exception's own, which may be null.
     */
    private static void handleLikeFailure(LikeCallback.Listener callback, LikeReq likeReq, Exception e) {
        callback.onLikeResult(likeReq, false, "unknown", e.getMessage());
    }

    /**
     * Connectivity is read through the application context held by AppContextHolder, not through
     * any caller's context. When offline it shows a toast and returns false; callers then return
     * before building a request.
     */
    private boolean checkNetwork() {
        Context context = AppContextHolder.getInstance().getContext();
        if (!NetworkHelper.isNetworkConnected(context)) {
            ToastUtil.show(context.getString(R.string.gdp_forum_base_no_network_warning));
            return false;
        }
        return true;
    }

    /**
     * Same onComplete-on-failure rule as publishing, applied to replies to a post.
     */
    private static void handleReplyPostComplete(DeleteVoteCallback deleteVoteCallback, Task<HttpResponse> task) {
        Logger.info(TAG, "replyPublishPost Complete");
        if (task == null || !task.isSuccessful()) {
            deleteVoteCallback.onComplete();
        }
    }

    /**
     * Same onComplete-on-failure rule, applied to replies to a comment.
     */
    private static void handleReplyCommentComplete(DeleteVoteCallback deleteVoteCallback, Task<HttpResponse> task) {
        Logger.info(TAG, "replyPost Complete");
        if (task == null || !task.isSuccessful()) {
            deleteVoteCallback.onComplete();
        }
    }

    /**
     * A return code of "0" is success and passes the new reply id. Any other code goes to onFailure
     * as an integer.
     */
    private static void handleReplyPostResponse(DeleteVoteCallback deleteVoteCallback, HttpResponse response) {
        ForumReplyPostResp res = (ForumReplyPostResp) response.getBody();
        if (res == null) {
            deleteVoteCallback.onError();
        } else if (!String.valueOf(0).equals(res.getRtnCode())) {
            deleteVoteCallback.onFailure(Integer.parseInt(res.getRtnCode()));
        } else {
            deleteVoteCallback.onSuccess(res.getReplyId());
        }
    }

    /**
     * Mirrors handleReplyPostResponse, but on code "0" reports the new comment id from
     * ForumReplyCommentResp.
     */
    private static void handleReplyCommentResponse(DeleteVoteCallback deleteVoteCallback, HttpResponse response) {
        ForumReplyCommentResp res = (ForumReplyCommentResp) response.getBody();
        if (res == null) {
            deleteVoteCallback.onError();
        } else if (!String.valueOf(0).equals(res.getRtnCode())) {
            deleteVoteCallback.onFailure(Integer.parseInt(res.getRtnCode()));
        } else {
            deleteVoteCallback.onSuccess(res.getCommentId());
        }
    }

    /**
     * The exception is reduced to onError; no code or message reaches the callback.
     */
    private static void handleReplyPostFailure(DeleteVoteCallback deleteVoteCallback, Exception e) {
        deleteVoteCallback.onError();
    }

    private static void handleReplyCommentFailure(DeleteVoteCallback deleteVoteCallback, Exception e) {
        deleteVoteCallback.onError();
    }

    /**
     * 删除评论
     */
    private static void handleDeleteCommentComplete(Task<HttpResponse> task) {
        Logger.info(TAG, "delete comment Complete");
    }

    /**
     * Same as the other deletes: onSuccess only on a success code, while null bodies and failing
     * codes are just logged.
     */
    private static void handleDeleteCommentResponse(ResultCallback resultCallback, HttpResponse response) {
        ForumCommonRsp rsp = (ForumCommonRsp) response.getBody();
        if (rsp == null || rsp.getRtnCode() == null) {
            Logger.error(TAG, "delete comment get null resp");
            return;
        }
        if (rsp.isSuccess()) {
            resultCallback.onSuccess();
        } else {
            Logger.error(TAG, "delete comment get " + rsp.getRtnCode() + " resp");
        }
    }

    private static void handleDeleteCommentFailure(ResultCallback resultCallback, Exception e) {
        resultCallback.onFailure();
    }

    /**
     * 申请上传图片
     *
     * @param context context
     * @param req     请求
     */
    public void applyUpload(Context context, ForumApplyUploadReq req, UploadImageData imageData, String type,
        ValueListener valueListener) {
        // The upload data is checked and prepared before the form body is built, because
        // toCreateUploadInfo reads the image data that pretreatment has just filled in. The result
        // of the check is not inspected: the apply request is sent even when the state has just
        // been set to 3, and the upload then fails for want of a file.
        checkUploadData(imageData, String.valueOf(type), UploadType.UPLOAD_IMAGE, true);
        // The upload info is always built for UPLOAD_IMAGE; the type string is used only as the
        // source type handed to image pretreatment.
        req.toCreateUploadInfo(imageData, UploadType.UPLOAD_IMAGE);
        FormBody fromBody = req.toTransferFormBody();
        HttpRequest httpRequest = HttpRequest.builder()
            .setContext(context)
            .setUrl(ConstantKeys.jfas)
            .setMethod("POST")
            .setBody(fromBody)
            .setResponseClass(ForumAppUploadRes.class)
            .build();
        // The request is reported with its method and endpoint before it is sent.
        HttpExecutor.reportRequest(req, req.getMethod(), ConstantKeys.jfas);
        // The three listeners share the work: the complete listener only records state 3 on
        // failure, the failure listener also tells valueListener, and the success listener either
        // starts the file upload or records and reports 3. No network check runs here, unlike most
        // other requests.
        executeRequest(httpRequest).addOnCompleteListener(task -> handleApplyUploadComplete(imageData, task))
            .addOnSuccessListener(response -> handleApplyUploadResponse(imageData, valueListener, response))
            .addOnFailureListener(exception -> handleApplyUploadFailure(imageData, valueListener, exception));
    }

    /**
     * Marks the image failed without notifying the listener; notification for the same failure
     * comes from handleApplyUploadFailure, which sets state 3 again.
     */
    private void handleApplyUploadComplete(UploadImageData imageData, Task<HttpResponse> task) {
        if (task == null || !task.isSuccessful()) {
            Logger.warn(TAG, "applyUpload CompleteListener, task is not successful.");
            updateUploadState(imageData, 3);
        }
    }

    private void handleApplyUploadResponse(UploadImageData imageData, ValueListener valueListener,
        HttpResponse response) {
        // Each guard below fails the same way, with state 3 on the image and 3 reported to the
        // listener. A response with a null status counts as failed even when it carries a body.
        if (response == null || response.getStatus() == null || response.getBody() == null) {
            Logger.warn(TAG, "applyUpload SuccessListener, body is null.");
            updateUploadState(imageData, 3);
            valueListener.onValueChanged(3);
            return;
        }
        ForumAppUploadRes res = (ForumAppUploadRes) response.getBody();
        if (res == null) {
            Logger.warn(TAG, "response data is null");
            updateUploadState(imageData, 3);
            valueListener.onValueChanged(3);
            return;
        }
        List<UploadResult> uploadResult = res.getUploadResultList();
        if (CollectionUtils.isEmpty(uploadResult)) {
            Logger.warn(TAG, "getUploadResultList is null");
            updateUploadState(imageData, 3);
            valueListener.onValueChanged(3);
            return;
        }
        // Only the first upload result is used and any further entries are ignored, so one apply
        // covers one file.
        UploadResult uploadRe = uploadResult.get(0);
        if (uploadRe == null) {
            Logger.warn(TAG, "uploadResult is null");
            updateUploadState(imageData, 3);
            valueListener.onValueChanged(3);
            return;
        }
        // From here the outcome arrives asynchronously through the upload callback built in
        // createUploadCallback.
        startImageUpload(uploadRe, imageData, UploadType.UPLOAD_IMAGE, valueListener);
    }

    /**
     * The exception is neither logged in detail nor forwarded; the image is marked 3 and the
     * listener is told 3.
     */
    private void handleApplyUploadFailure(UploadImageData imageData, ValueListener valueListener, Exception exception) {
        Logger.error(TAG, "applyUpload response is failed");
        updateUploadState(imageData, 3);
        valueListener.onValueChanged(3);
    }

    /**
     * 执行请求
     */
    private Task<HttpResponse> executeRequest(HttpRequest request) {
        // The HttpExecutor task is wrapped in a fresh source, completed on the UI thread, so
        // callers can chain listeners that update their views on the returned task.
        TaskCompletionSource<HttpResponse> source = new TaskCompletionSource<>();
        // A new Handler bound to the main looper is created for each request.
        Handler ui = new Handler(Looper.getMainLooper());
        // Both outcomes are posted to the main looper, so the returned task completes there one
        // message-loop turn after HttpExecutor finishes. If the executor's task never completes,
        // the returned task never does either.
        HttpExecutor.executeAsync(request)
            .addOnSuccessListener(response -> ui.post(() -> source.setResult(response)))
            .addOnFailureListener(error -> ui.post(() -> source.setException(error)));
        // Listeners attached by callers go on this source's task, not on the executor's.
        return source.getTask();
    }

    /**
     * 上传文件
     *
     * @param uploadImageData 图片
     * @param type            类型
     * @param valueListener   监听
     */
    private void startImageUpload(UploadResult result, UploadImageData uploadImageData, UploadType type, ValueListener valueListener) {
        Logger.debug(TAG, "start Upload Image");
        // The file id and upload URL from the server are stored on the image data before the file
        // is sent, so they stay set even if the upload then fails.
        uploadImageData.setFileId(result.getFileId());
        uploadImageData.setImageUrl(result.getUploadUrl());
        List<UploadHeader> uploadHeader = result.getUploadHeader();
        // Server-given headers are copied into a map for the PUT; null entries are skipped, and a
        // repeated header name keeps only its last value because HashMap.put replaces.
        Map<String, String> headerMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(uploadHeader)) {
            for (UploadHeader header : uploadHeader) {
                if (header == null) {
                    continue;
                }
                headerMap.put(header.getName(), header.getValue());
            }
        }
        // Images are read from the forum path that pretreatment produced. Any other type is read
        // from the absolute path. Without a file (pretreatment failed) the upload fails.
        String path = type == UploadType.UPLOAD_IMAGE ? uploadImageData.getForumPath() : uploadImageData.getAbsolutePath();
        if (TextUtils.isEmpty(path)) {
            updateUploadState(uploadImageData, 3);
            valueListener.onValueChanged(3);
            return;
        }
        // The path becomes a file URI, and a single FileEntity makes this a one-file request.
        Uri uri = Uri.fromFile(new File(path));
        FileEntity entity = new FileEntity(uri);
        List<FileEntity> fileList = new ArrayList<>();
        fileList.add(entity);
        // The PUT goes to the same upload URL stored above and carries the server's headers.
        PutRequest fileRequest =
                UploadManager.newPutRequestBuilder().url(result.getUploadUrl()).fileParams(fileList).headers(headerMap).build();
        FileUploadCallback uploadCallback = createUploadCallback(uploadImageData, type, valueListener);
        // This context comes from AppContextHolder and not from the caller of applyUpload.
        Context context = AppContextHolder.getInstance().getContext();
        UploadManager.getInstance(context).start(fileRequest, uploadCallback);
    }

    private FileUploadCallback createUploadCallback(UploadImageData uploadImageData, UploadType type, ValueListener valueListener) {
        // The exception and success callbacks write the image's state before notifying
        // valueListener, so a listener that reads the state sees the new value.
        return new FileUploadCallback() {
            @Override
            public BodyRequest onStart(BodyRequest request) {
                Logger.info(TAG, "onStart");
                return null;
            }

            @Override
            public void onProgress(BodyRequest request, Progress progress) {
                // Null progress updates are ignored.
                if (progress == null) {
                    return;
                }
                Logger.info(TAG, "onProgress" + " = " + progress);
                // Progress is recorded only for video uploads; applyUpload always passes
                // UPLOAD_IMAGE, so for its uploads progress is only logged.
                if (type == UploadType.UPLOAD_VIDEO) {
                    // Each video progress tick sets the state to 1 again and replaces the progress
                    // info with a new snapshot of finished size, progress, speed and total size.
                    uploadImageData.setUploadState(1);
                    UploadImageData.ProgressInfo info = new UploadImageData.ProgressInfo();
                    info.setFinishedSize(progress.getFinishedSize());
                    info.setProgress(progress.getProgress());
                    info.setSpeed(progress.getSpeed());
                    info.setTotalSize(progress.getTotalSize());
                    uploadImageData.setProgress(info);
                }
            }

            @Override
            public void onException(BodyRequest request, NetworkException exception, Response<BodyRequest, String, Closeable> response) {
                // Details are logged only when both the exception and the response exist; the
                // failure is recorded either way.
                if (exception != null && response != null) {
                    String info = "onException";
                    String exceptionInfo = info + " = " + exception;
                    String contentInfo = exceptionInfo + " Response = " + response.getContent();
                    Logger.info(TAG, contentInfo + response.getMessage());
                }
                updateUploadState(uploadImageData, 3);
                valueListener.onValueChanged(3);
            }

            @Override
            public void onSuccess(Response<BodyRequest, String, Closeable> response) {
                if (response != null) {
                    Logger.info(TAG, "onSuccess" + " = " + response.getContent());
                }
                // Success sets state 2 and reports 2; no other place in this class writes 2.
                updateUploadState(uploadImageData, 2);
                valueListener.onValueChanged(2);
            }
        };
    }

    /**
     * 检查上传的数据
     */
    private void checkUploadData(UploadImageData uploadImageData, String sourceType, UploadType type, boolean isBySizeOnly) {
        // A previous failed attempt (state 3) is cleaned up first: its pretreated file at the
        // forum path is deleted and a new UUID is assigned. If that path is empty, the method
        // returns at once, leaving state 3 and skipping pretreatment.
        if (uploadImageData.getUploadState() == 3) {
            if (TextUtils.isEmpty(uploadImageData.getForumPath())) {
                Logger.warn(TAG, " checkUploadData uploadImageData abnormal. Image path invalid.");
                return;
            }
            FileDeleteUtils.deleteFile(new File(uploadImageData.getForumPath()));
            uploadImageData.setUuid(UUID.randomUUID().toString());
        }
        // State 1 marks the data as in progress before pretreatment runs.
        uploadImageData.setUploadState(1);
        if (type == UploadType.UPLOAD_IMAGE) {
            // Only a successful image pretreatment keeps state 1 and returns. A pretreatment
            // failure, or any type other than UPLOAD_IMAGE, falls through to state 3;
            // UPLOAD_VIDEO, for example, always ends at 3 here.
            if (UploadImageUtil.pretreatImage(uploadImageData, isBySizeOnly, sourceType)) {
                return;
            }
        }
        updateUploadState(uploadImageData, 3);
    }

    /**
     * 更新上传数据的状态
     */
    private void updateUploadState(UploadImageData uploadImageData, int state) {
        // Only writes the state; notifying valueListener is left to each caller.
        uploadImageData.setUploadState(state);
    }

    /**
     * 发表帖子
     *
     * @param context         context
     * @param publishPostData 帖子数据
     */
    public void publishPost(Context context, ForumPublishPostReq req, PublishPostData publishPostData, boolean isNews, DeleteVoteCallback deleteVoteCallback) {
        // When offline the method returns silently after checkNetwork's toast, and
        // deleteVoteCallback gets no call.
        if (!checkNetwork()) {
            return;
        }
        // The post data goes onto the request first, so it is in place when toTransferFormBody
        // builds the body.
        req.setPostData(publishPostData);
        // isNews is handed to toTransferFormBody; apart from this flag, body building matches the
        // other requests.
        FormBody fromBody = req.toTransferFormBody(isNews);
        HttpRequest httpRequest = HttpRequest.builder()
            .setContext(context)
            .setUrl(ConstantKeys.jfas)
            .setMethod("POST")
            .setBody(fromBody)
            .setResponseClass(ForumPublishPostRes.class)
            .build();
        HttpExecutor.reportRequest(req, req.getMethod(), ConstantKeys.jfas);
        Task<HttpResponse> submitJobTask = executeRequest(httpRequest);
        // A failed publish calls both onComplete and onError; a successful task calls only
        // onSuccess or onFailure through the response handler.
        submitJobTask.addOnCompleteListener(task -> handlePublishPostComplete(deleteVoteCallback, task))
            .addOnSuccessListener(response -> handlePublishPostResponse(deleteVoteCallback, response))
            .addOnFailureListener(exception -> handlePublishPostFailure(deleteVoteCallback, exception));
    }

    /**
     * 删除评论请求
     *
     * @param req 删除评论具体请求参数
     */
    public void deleteComment(Context context, ForumDeleteCommentReq req, ResultCallback resultCallback) {
        // When offline, nothing is sent and resultCallback is never called.
        if (!checkNetwork()) {
            return;
        }
        FormBody fromBody = req.toTransferFormBody();
        HttpRequest httpRequest = HttpRequest.builder()
            .setContext(context)
            .setUrl(ConstantKeys.jfas)
            .setMethod("POST")
            .setBody(fromBody)
            .setResponseClass(ForumCommonRsp.class)
            .build();
        HttpExecutor.reportRequest(req, req.getMethod(), ConstantKeys.jfas);
        Task<HttpResponse> submitJobTask = executeRequest(httpRequest);
        // The complete listener only logs; onSuccess and onFailure come from the other two
        // listeners.
        submitJobTask.addOnCompleteListener(task -> handleDeleteCommentComplete(task))
            .addOnSuccessListener(response -> handleDeleteCommentResponse(resultCallback, response))
            .addOnFailureListener(exception -> handleDeleteCommentFailure(resultCallback, exception));
    }

    /**
     * 删除帖子请求
     *
     * @param req 删除帖子具体请求参数
     */
    public void deletePost(Context context, ForumDeletePostReq req, ResultCallback resultCallback) {
        if (!checkNetwork()) {
            return;
        }
        FormBody fromBody = req.toTransferFormBody();
        HttpRequest httpRequest = HttpRequest.builder()
            .setContext(context)
            .setUrl(ConstantKeys.jfas)
            .setMethod("POST")
            .setBody(fromBody)
            .setResponseClass(ForumCommonRsp.class)
            .build();
        HttpExecutor.reportRequest(req, req.getMethod(), ConstantKeys.jfas);
        Task<HttpResponse> submitJobTask = executeRequest(httpRequest);
        // Decoded as ForumCommonRsp like the other deletes, so the handler looks only at the
        // return code.
        submitJobTask.addOnCompleteListener(task -> handleDeletePostComplete(task))
            .addOnSuccessListener(response -> handleDeletePostResponse(resultCallback, response))
            .addOnFailureListener(exception -> handleDeletePostFailure(resultCallback, exception));
    }

    /**
     * 删除话题请求
     *
     * @param req 删除话题具体请求参数
     */
    public void deleteTopic(Context context, ForumDeleteTopicReq req, ResultCallback resultCallback) {
        if (!checkNetwork()) {
            return;
        }
        FormBody fromBody = req.toTransferFormBody();
        HttpRequest httpRequest = HttpRequest.builder()
            .setContext(context)
            .setUrl(ConstantKeys.jfas)
            .setMethod("POST")
            .setBody(fromBody)
            .setResponseClass(ForumCommonRsp.class)
            .build();
        HttpExecutor.reportRequest(req, req.getMethod(), ConstantKeys.jfas);
        Task<HttpResponse> submitJobTask = executeRequest(httpRequest);
        // Listener wiring mirrors deletePost, with topic-specific log lines.
        submitJobTask.addOnCompleteListener(task -> handleDeleteTopicComplete(task))
            .addOnSuccessListener(response -> handleDeleteTopicResponse(resultCallback, response))
            .addOnFailureListener(exception -> handleDeleteTopicFailure(resultCallback, exception));
    }

    /**
     * 获取话题数据
     *
     * @param req 话题数据具体请求参数
     */
    public void getTopicProfiles(Context context, ForumTopicProfilesReq req, TopicCallback topicCallback) {
        if (!checkNetwork()) {
            return;
        }
        FormBody fromBody = req.toTransferFormBody();
        HttpRequest httpRequest = HttpRequest.builder()
            .setContext(context)
            .setUrl(ConstantKeys.jfas)
            .setMethod("POST")
            .setBody(fromBody)
            .setResponseClass(ForumTopicProfilesResp.class)
            .build();
        HttpExecutor.reportRequest(req, req.getMethod(), ConstantKeys.jfas);
        Task<HttpResponse> submitJobTask = executeRequest(httpRequest);
        // Results come back as onTopicLoaded, as onError with the raw code, or as onRefresh for
        // every other outcome, including a transport failure.
        submitJobTask.addOnCompleteListener(task -> handleTopicProfilesComplete(task))
            .addOnSuccessListener(response -> handleTopicProfilesResponse(topicCallback, response))
            .addOnFailureListener(exception -> handleTopicProfilesFailure(topicCallback, exception));
    }

    /**
     * 回帖子具体内容
     *
     * @param context context
     * @param req     回帖子具体内容请求参数
     */
    public void replyPost(Context context, ForumTopicPostReq req, DeleteVoteCallback deleteVoteCallback) {
        if (!checkNetwork()) {
            return;
        }
        FormBody formBody = req.toTransferFormBody();
        // Replies to a post use ForumTopicPostReq and ForumReplyPostResp, while replyComment uses
        // ForumReplyPostReq and ForumReplyCommentResp; each is decoded with its own response
        // class.
        HttpRequest httpRequest = HttpRequest.builder()
                .setContext(context)
                .setUrl(ConstantKeys.jfas)
                .setMethod("POST")
                .setBody(formBody)
                .setResponseClass(ForumReplyPostResp.class)
                .build();
        HttpExecutor.reportRequest(req, req.getMethod(), ConstantKeys.jfas);
        Task<HttpResponse> submitJobTask = executeRequest(httpRequest);
        submitJobTask.addOnCompleteListener(task -> handleReplyPostComplete(deleteVoteCallback, task))
            .addOnSuccessListener(response -> handleReplyPostResponse(deleteVoteCallback, response))
            .addOnFailureListener(exception -> handleReplyPostFailure(deleteVoteCallback, exception));
    }

    /**
     * 回复评论/回复子评论
     *
     * @param context context
     * @param req     回复评论/回复子评论请求参数
     */
    public void replyComment(Context context, ForumReplyPostReq req, DeleteVoteCallback deleteVoteCallback) {
        if (!checkNetwork()) {
            return;
        }
        FormBody formBody = req.toTransferFormBody();
        HttpRequest httpRequest = HttpRequest.builder()
                .setContext(context)
                .setUrl(ConstantKeys.jfas)
                .setMethod("POST")
                .setBody(formBody)
                .setResponseClass(ForumReplyCommentResp.class)
                .build();
        HttpExecutor.reportRequest(req, req.getMethod(), ConstantKeys.jfas);
        Task<HttpResponse> submitJobTask = executeRequest(httpRequest);
        // A failed reply calls both onComplete and onError on the same callback.
        submitJobTask.addOnCompleteListener(task -> handleReplyCommentComplete(deleteVoteCallback, task))
                .addOnSuccessListener(response -> handleReplyCommentResponse(deleteVoteCallback, response))
                .addOnFailureListener(exception -> handleReplyCommentFailure(deleteVoteCallback, exception));
    }

    /**
     * 参与投票请求
     *
     * @param context context
     * @param req     参与投票请求参数
     */
    public void joinVote(Context context, JoinVoteReq req, JoinVoteListener joinVoteListener) {
        if (!checkNetwork()) {
            return;
        }
        FormBody formBody = req.toTransferFormBody();
        HttpRequest httpRequest = HttpRequest.builder()
            .setContext(context)
            .setUrl(ConstantKeys.jfas)
            .setMethod("POST")
            .setBody(formBody)
            .setResponseClass(JoinVoteRes.class)
            .build();
        HttpExecutor.reportRequest(req, req.getMethod(), ConstantKeys.jfas);
        Task<HttpResponse> submitJobTask = executeRequest(httpRequest);
        // The outcome reaches onJoinVoteResult with its success flag, except for a null body,
        // which produces no callback.
        submitJobTask.addOnCompleteListener(task -> handleJoinVoteComplete(task))
            .addOnSuccessListener(response -> handleJoinVoteResponse(joinVoteListener, response))
            .addOnFailureListener(exception -> handleJoinVoteFailure(joinVoteListener, exception));
    }

    /**
     * 删除投票请求
     *
     * @param context context
     * @param req     删除投票请求参数
     */
    public void deleteVote(Context context, ForumDeleteVoteReq req, DeleteVoteCallback deleteVoteCallback) {
        if (!checkNetwork()) {
            return;
        }
        FormBody formBody = req.toTransferFormBody();
        HttpRequest httpRequest = HttpRequest.builder()
            .setContext(context)
            .setUrl(ConstantKeys.jfas)
            .setMethod("POST")
            .setBody(formBody)
            .setResponseClass(DeleteVoteRsp.class)
            .build();
        HttpExecutor.reportRequest(req, req.getMethod(), ConstantKeys.jfas);
        Task<HttpResponse> submitJobTask = executeRequest(httpRequest);
        // Failure paths call onComplete and then onError; a successful task calls only
        // onSuccess(0L) or onFailure with the parsed code.
        submitJobTask.addOnCompleteListener(task -> handleDeleteVoteComplete(deleteVoteCallback, task))
            .addOnSuccessListener(response -> handleDeleteVoteResponse(deleteVoteCallback, response))
            .addOnFailureListener(exception -> handleDeleteVoteFailure(deleteVoteCallback, exception));
    }

    /**
     * 创建投票请求
     */
    public void createVote(Context context, CreateVoteReq req, CreateVoteCallback createVoteCallback) {
        // This request does not call checkNetwork, so it is always sent and no toast is shown; a
        // transport failure then surfaces through handleCreateVoteFailure as false with an empty
        // response.
        FormBody formBody = req.toTransferFormBody();
        HttpRequest httpRequest = HttpRequest.builder()
            .setContext(context)
            .setUrl(ConstantKeys.jfas)
            .setMethod("POST")
            .setBody(formBody)
            .setResponseClass(CreateVoteRsp.class)
            .build();
        HttpExecutor.reportRequest(req, req.getMethod(), ConstantKeys.jfas);
        Task<HttpResponse> submitJobTask = executeRequest(httpRequest);
        submitJobTask.addOnCompleteListener(task -> handleCreateVoteComplete(task))
            .addOnSuccessListener(response -> handleCreateVoteResponse(createVoteCallback, response))
            .addOnFailureListener(exception -> handleCreateVoteFailure(createVoteCallback, exception));
    }

    /**
     * 点赞请求
     */
    public void like(LikeReq likeReq, LikeCallback.Listener callback) {
        if (!checkNetwork()) {
            return;
        }
        FormBody fromBody = likeReq.toTransferFormBody();
        // This request takes its context from PgsMomentCache, since no context is passed in.
        HttpRequest httpRequest = HttpRequest.builder()
            .setUrl(ConstantKeys.jfas)
            .setContext(PgsMomentCache.getInstance().getContext())
            .setMethod("POST")
            .setMethod("POST")
            .setBody(fromBody)
            .setResponseClass(ForumCommonRsp.class)
            .build();
        // Reported with the like request's own method before it is sent.
        HttpExecutor.reportRequest(likeReq, likeReq.getMethod(), ConstantKeys.jfas);
        Task<HttpResponse> submitJobTask = executeRequest(httpRequest);
        // No complete listener is attached here, so nothing is logged on completion; the outcome
        // reaches the listener only through the success or failure path.
        submitJobTask.addOnSuccessListener(response -> handleLikeResponse(callback, likeReq, response))
            .addOnFailureListener(exception -> handleLikeFailure(callback, likeReq, exception));
    }
}
