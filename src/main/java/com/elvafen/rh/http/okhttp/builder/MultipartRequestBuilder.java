/*
 * Builds a multipart POST from the shared params plus the files added with addFile, and falls back
 * to an empty url-encoded form when there are neither. When a callback is set and files are
 * present, the body is wrapped in ProgressRequestBody, whose counting sink reports the fraction of
 * bytes written while okhttp streams the upload.
 */
package com.elvafen.rh.http.okhttp.builder;

import com.elvafen.rh.http.okhttp.OkHttpManager;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * POST as multipart/form-data: the params as form fields, the files as file parts. The upload
 * progress goes to the callback's onProgress on the main thread.
 */
public class MultipartRequestBuilder extends RequestBuilder {

    /**
     * Kept in addFile order; each file becomes one part, placed after all the params.
     */
    private final List<FilePart> files = new ArrayList<>();

    public void addFile(String name, String fileName, File file) {
        files.add(new FilePart(name, fileName, file));
    }

    @Override
    protected Request.Builder buildRequest(Request.Builder builder) {
        if (params.isEmpty() && files.isEmpty()) {
            // a multipart body needs at least one part
            return builder.url(url).post(new FormBody.Builder().build());
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (FilePart part : files) {
            // The type is guessed from the file name's extension alone, for example image/png for
            // photo.png; a name with no known type is sent as application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(part.fileName);
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            body.addFormDataPart(part.name, part.fileName, RequestBody.create(mediaType, part.file));
        }
        RequestBody requestBody = body.build();
        // Progress is wrapped only when someone listens and there are file parts; otherwise the
        // plain multipart body is sent.
        if (callback != null && !files.isEmpty()) {
            requestBody = new ProgressRequestBody(requestBody);
        }
        return builder.url(url).post(requestBody);
    }

    private static class FilePart {
        final String name;
        final String fileName;
        final File file;

        FilePart(String name, String fileName, File file) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
        }
    }

    /**
     * Takes the type and length from the real body; only writeTo differs, counting the bytes as
     * they pass.
     */
    private class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;

        ProgressRequestBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The delegate's length; when it is unknown (-1) or zero, no progress is posted at
            // all.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        // Running fraction, e.g. after 500 of 2000 bytes it is 0.25; there is one
                        // post for each write to the underlying sink.
                        final float progress = written * 1.0f / total;
                        OkHttpManager.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress);
                            }
                        });
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            // The Okio buffer holds bytes back; flushing pushes the tail through the counting
            // sink, so the last bytes and their final progress reach okhttp.
            buffered.flush();
        }
    }
}
