/*
 * Uploads one local file as a multipart POST to a given URL and returns the "url" entry of the
 * JSON reply. start wraps the HTTP call in a runnable and hands it to the caller's doRequest,
 * which runs it and whose return value becomes the result. The single "file" part opens a
 * CountingInputStream only when the body is written, so the bytes read are reported through
 * onProgress while the upload runs. cancel sets a flag that each read checks; the stream is then
 * closed, and the failed request makes start yield null. Errors inside the runnable are only
 * logged; only an exception escaping doRequest also reaches onUploadFail.
 */
package com.drabenex.chat.data.tranfer;

import android.support.annotation.NonNull;

import com.drabenex.chat.log.CLogger;
import com.drabenex.tools.api.datasource.APIDataSource;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class FileUploadTask {

    private static final String TAG = "FileUploadTask";
    /**
     * Read by CountingInputStream through the outer instance, so cancel affects the stream of the
     * upload in progress.
     */
    private boolean mCancelRequest = false;

    private String mUploadApiUrl;
    private String mCookie;
    private String mLocalFile;

    public FileUploadTask(@NonNull String uploadApiUrl, @NonNull String localFile, String cookie){
        mUploadApiUrl = uploadApiUrl;
        mCookie = cookie;
        mLocalFile = localFile;
    }

    public String start(final Upload callbacks){

        final MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        // The resource is not opened here; FormHttpMessageConverter asks for its input stream when
        // it writes the request body.
        parts.add("file", new ListenerFileSystemResource(new File(mLocalFile), callbacks));

        try {
            return callbacks.doRequest(new APIDataSource.IAuthRequestRunnable<String>() {
                @Override
                public String run() {
                    try {
                        HttpHeaders headers = new HttpHeaders();
                        headers.setContentType(MediaType.MULTIPART_FORM_DATA);

                        if (mCookie != null){
                            headers.add("Cookie", mCookie);
                        }

                        SimpleClientHttpRequestFactory rf = new SimpleClientHttpRequestFactory();
                        rf.setChunkSize(1024);
                        // Streaming the body instead of buffering it sends the file in 1024-byte
                        // chunks, so progress follows what is actually written rather than a whole
                        // in-memory copy.
                        rf.setBufferRequestBody(false);

                        RestTemplate template = new RestTemplate(rf);
                        // The form converter writes the multipart body, and the Gson converter
                        // parses the JSON reply into a LinkedTreeMap.
                        template.getMessageConverters().add(new FormHttpMessageConverter());
                        template.getMessageConverters().add(new GsonHttpMessageConverter());

                        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(parts, headers);

                        LinkedTreeMap response = null;
                        try{
                            response = template.postForObject(mUploadApiUrl, requestEntity, LinkedTreeMap.class);
                        }catch (Exception e) {
                            CLogger.e(TAG, "XMPPChatDataSource upload to + " + mUploadApiUrl, e);
                            return null;
                        }

                        CLogger.d(TAG, "Upload response " + response);
                        // A reply that has no "url" key throws NullPointerException, which the
                        // outer catch turns into a null result.
                        return response.get("url").toString();

                    } catch (Exception e) {
                        CLogger.e(TAG, "XMPPChatDataSource upload to + " + mUploadApiUrl, e);
                        return null;
                    }
                }
            });

        } catch (Exception e) {
            CLogger.e(TAG, "callbacks.doRequest", e);
            callbacks.onUploadFail(e);
            return null;
        }
    }

    public void cancel() {
        mCancelRequest = true;
    }

    /**
     * Counts the bytes read through read(byte[]) and reports the running total.
     */
    class CountingInputStream extends FileInputStream {

        private final Upload listener;
        private long transferred;

        public CountingInputStream(File file, Upload listener) throws FileNotFoundException {
            super(file);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            // Closing the stream makes the super.read call below throw IOException, which aborts
            // the request.
            if(mCancelRequest) {
                try{
                    close();
                }catch (IOException e){}
            }
            int read = super.read(buffer);
            // At end of stream read returns -1, which max turns into 0. For example, reads of
            // 1024, 1024, 500 and -1 report 1024, 2048, 2548 and 2548.
            transferred += Math.max(0, read);
            listener.onProgress(transferred, FileUploadTask.this);
            return read;
        }
    }

    class ListenerFileSystemResource extends FileSystemResource {
        private final Upload listener;

        public ListenerFileSystemResource(File file, Upload listener) {
            super(file);
            this.listener = listener;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            // Each call opens a new stream whose count starts again at zero.
            return new CountingInputStream(super.getFile(), listener);
        }
    }

    public interface Upload {
        String doRequest(APIDataSource.IAuthRequestRunnable<String> request);
        void onProgress(long current, FileUploadTask task);
        void onUploadFail(Exception e);
    }
}
